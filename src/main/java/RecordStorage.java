/*
 * Persists serialized objects under string names using MIDP record stores, in one of two modes
 * chosen at construction. With a store name, one shared RecordStore is opened; its lowest-numbered
 * record is a header holding a count followed by (UTF name, int record id) pairs, and two
 * Hashtables mirror that header in memory. Without a name, each storage name is its own
 * RecordStore whose first enumerated record holds the data. save turns an object into bytes with
 * Serializer before store writes them, load reads bytes back through Serializer.read, and delete
 * drops the data. Checked failures leave every method through sneakyThrow.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 持久化接口类（该类的操作为阻塞，会消耗一定的处理器时间）<br>
 * 通过 {@linkplain RecordStore} 所提供的方法进行封装，实现存储<br>
 * 同时对命名和对象读写做了统一
 */
public final class RecordStorage {


  /** 记录存储 */
  private final RecordStore recordStore;

  /** 名称与ID的对应关系 */
  private final Hashtable nameToId;

  /** ID与名称的对应关系 */
  private final Hashtable idToName;

  /** 头记录ID（在记录中，以头记录记录名称与ID的对应关系） */
  private final int headerRecordId;




  /**
   * 默认构造器（不使用共享记录存储）<br>
   * 此时每个存储名对应一个独立的 RecordStore
   */
  public RecordStorage() {
    // A null store selects per-name mode; the maps and header id are never read on that path.
    recordStore = null;
    nameToId = null;
    idToName = null;
    headerRecordId = -1;
  }




  /**
   * 基于指定存储名初始化
   * @param name 存储名
   * @throws IOException
   */
  public RecordStorage(final String name) throws IOException {
    // Any Throwable, including the IOException built below, is rethrown unchanged through
    // sneakyThrow.
    try {
      if (name != null) {
        try {
          // Passing true creates the store when it does not exist yet.
          recordStore = RecordStore.openRecordStore(name, true);
          nameToId = new Hashtable();
          idToName = new Hashtable();
          final RecordEnumeration iIt = this.recordStore.enumerateRecords(null, null, false);
          // 查询最小的记录 ID，作为头记录
          int maxId = Integer.MAX_VALUE;
          int id;
          while (iIt.hasNextElement()) {
            id = iIt.nextRecordId();
            if (id < maxId) {
              maxId = id;
            }
          }
          iIt.destroy();
          // For an empty store, a header with a count of 0 is added; later records get higher ids,
          // so the next open picks this record again.
          if (maxId == Integer.MAX_VALUE) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream daos = new DataOutputStream(baos);
            daos.writeInt(0);
            final byte[] tmp = baos.toByteArray();
            this.headerRecordId = recordStore.addRecord(tmp, 0, tmp.length);
            daos.close();
            baos.close();
          } else {
            this.headerRecordId = maxId;
            // 读取头记录：名称数量，随后逐项为名称(UTF)与记录ID(int)
            final DataInputStream dais = new DataInputStream(
                new ByteArrayInputStream(recordStore.getRecord(maxId)));
            // Must match the layout written by putEntry and delete: the count first, then that
            // many name/id pairs.
            final int nameCount = dais.readInt();
            for (int i = 0; i < nameCount; i++) {
                final String entryName = dais.readUTF();
                final Integer entryId = new Integer(dais.readInt());
                nameToId.put(entryName, entryId);
                idToName.put(entryId, entryName);
            }
            dais.close();
          }
        } catch (RecordStoreException rse) {
          // The checked exception is rethrown as an IOException, which passes sneakyThrow below
          // unchanged; the constructor declares it.
          throw new IOException(rse.toString());
        }
      } else {
        // A null name leaves the same state as the no-argument constructor.
        recordStore = null;
        nameToId = null;
        idToName = null;
        headerRecordId = -1;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }




  /**
   * 通过名称获取映射ID
   * @param name 名称
   * @return 映射ID，未找到返回 -1
   */
  public final int getId(final String name) {
    // Only valid in shared mode, since the map is null otherwise.
    final Integer val = (Integer)this.nameToId.get(name);
    if (val != null) {
      return val.intValue();
    } else {
      return -1;
    }
  }




  /**
   * 枚举 KEY
   * @param table 操作表
   * @return 键数组
   */
  private Object[] keysOf(final Hashtable table) {
    // The array is sized to the table, so it is filled exactly; Hashtable key order is
    // unspecified, so pair order in the header may change between writes.
    final Object[] values = new Object[table.size()];
    int i = 0;
    final Enumeration names = table.keys();
    while (names.hasMoreElements()) {
      values[i++] = names.nextElement();
    }
    return values;
  }




  /**
   * 往已映射表里面添加一个 id-name 映射，并重写头记录
   * @param id 记录ID
   * @param name 映射名
   */
  private void putEntry(final int id, final String name) {
    // The whole header is rebuilt and written over the header record on every call, so the stored
    // mapping always matches nameToId afterwards.
    try {
      // 添加或更新表
      final Integer mapId = new Integer(id);
      // put replaces any id already mapped to this name.
      nameToId.put(name, mapId);
      this.idToName.put(mapId, name);
      // 写入头记录：名称数量，随后逐项写入名称与记录ID
      final Object[] names = this.keysOf(this.nameToId);
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      final DataOutputStream daos = new DataOutputStream(baos);
      daos.writeInt(this.nameToId.size());
      for (int i = 0; i < names.length; i++) {
          final String name2 = names[i].toString();
          final Integer id2 = (Integer)this.nameToId.get(name2);
          daos.writeUTF(name2);
          daos.writeInt(id2.intValue());
      }
      // 将处理结果写入持久化单元
      final byte[] tmp = baos.toByteArray();
      this.recordStore.setRecord(this.headerRecordId, tmp, 0, tmp.length);
      daos.close();
      baos.close();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }




  /**
   * 通过名称存储对象
   * @param o 存储对象
   * @param toName 存储名（如果已存在则抛出异常）
   * @throws IOException 存储失败（可能是不支持的类型）
   */
  public final void save(final Object o, final String toName)
      throws IOException {
    // 写入对象
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    final DataOutputStream daos = new DataOutputStream(baos);
    Serializer.write(o, daos);
    final byte[] tmp = baos.toByteArray();
    daos.close();
    baos.close();
    // A null oldName makes store add a new entry, failing if toName is taken.
    this.store(toName, null, tmp);
  }




  /**
   * 通过名称替换对象
   * @param o 存储对象
   * @param oldName 原存储名
   * @param toName 新存储名（如果已被其他对象使用则抛出异常）
   * @throws IOException 存储失败（可能是不支持的类型）
   */
  public final void save(final Object o, final String toName
      , final String oldName) throws IOException {
    // 写入对象
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    final DataOutputStream daos = new DataOutputStream(baos);
    Serializer.write(o, daos);
    final byte[] tmp = baos.toByteArray();
    daos.close();
    baos.close();
    // Store renames only if oldName is known; otherwise nothing is written.
    this.store(toName, oldName, tmp);
  }




  /**
   * 通过指定名称存储缓存数据
   * @param toName 存储名
   * @param oldName 替换名（如果存在 oldName 则用 toName 的名称替换，否则不做任何操作）
   * @param stream 流数据
   */
  private void store(final String toName, final String oldName
        , final byte[] stream) {
    try {
      try {
        // Shared mode keeps names in the header; per-name mode uses the name as a store name.
        if (this.recordStore != null) {
          if (oldName != null) {
            // 替换名称
            final int mapId = this.getId(oldName);
            final Integer key = new Integer(mapId);
            if (mapId != -1) {
              // Allowed when toName is free or equal to oldName; renaming "a" to "a" just
              // overwrites its data in place.
              if (this.getId(toName) == -1 || toName.equals(oldName)) {
                this.nameToId.remove(oldName);
                this.idToName.remove(key);
                // The data keeps its record id; only the name mapping changes before putEntry
                // writes the new header.
                this.recordStore.setRecord(mapId, stream, 0, stream.length);
                this.putEntry(mapId, toName);
              } else {
                throw new IOException("key already used");
              }
            }
            return;
          } else if (this.getId(toName) == -1) {
            // addRecord returns the new record's id, which becomes the mapped id.
            int myId = this.recordStore.addRecord(stream, 0, stream.length);
            this.putEntry(myId, toName);
            return;
          } else {
            throw new IOException("key already used");
          }
        } else {
          // Only the first enumerated record of this store is used, matching what load reads.
          final RecordStore rs = RecordStore.openRecordStore(toName, true);
          // 取第一条记录的 ID，存在则覆盖，否则新增
          final RecordEnumeration nIt = rs.enumerateRecords(null, null, false);
          int myId = -1;
          if (nIt.hasNextElement()){
            myId = nIt.nextRecordId();
          }
          nIt.destroy();
          if (myId == -1) {
            rs.addRecord(stream, 0, stream.length);
          } else {
            rs.setRecord(myId, stream, 0, stream.length);
          }
          rs.closeRecordStore();
        }
      } catch (RecordStoreException rse) {
        // The failure is logged and then rethrown as an IOException.
        System.out.println("Unable to store object under name [" + toName + "]" + rse);
        throw new IOException(rse.toString());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }




  /**
   * 通过名称读取对象
   * @param factory 对象构造类
   * @param name 存储名
   * @return 读取到的对象
   * @throws IOException 读取失败/未找到
   */
  public final Object load(final StoredObject factory, final String name) throws IOException {
    try {
      byte[] tmp;
      try {
        if (this.recordStore != null) {
          // 查找名称所对应的 id 值
          final int id = this.getId(name);
          if (id != -1) {
            tmp = this.recordStore.getRecord(id);
          } else {
              // A name missing from the header is reported as an IOException.
              throw new IOException(name + " is unknown");
          }
        } else {
            // Passing false makes a missing store throw a RecordStoreException, which becomes an
            // IOException below.
            final RecordStore rs = RecordStore.openRecordStore(name, false);
            final RecordEnumeration iIt = rs.enumerateRecords(null, null, false);
            // Returns a copy of the first enumerated record's data.
            tmp = iIt.nextRecord();
            iIt.destroy();
            rs.closeRecordStore();
        }
      } catch (RecordStoreException rse) {
          throw new IOException(rse.toString());
      }
      final ByteArrayInputStream bais = new ByteArrayInputStream(tmp);
      final DataInputStream dais = new DataInputStream(bais);
      // The factory is passed on to Serializer.read together with the stream.
      return Serializer.read(factory, dais);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }




  /**
   * 通过名称删除对象
   * @param name 存储名
   * @throws IOException 删除失败/非法的索引
   */
  public final void delete(final String name) {
    try {
      try {
        if (this.recordStore == null) {
          // In per-name mode the whole store named by the argument is removed.
          RecordStore.deleteRecordStore(name);
        } else {
          // With no mapped names there is nothing to delete, and the header is left unchanged.
          if (this.nameToId != null && !this.nameToId.isEmpty()) {
            // An unknown name yields null and deletes no record, but the header is still rewritten
            // with the remaining pairs.
            Integer myId = (Integer)this.nameToId.remove(name);
            if (myId != null) {
              this.idToName.remove(myId);
              // 删除对应的记录数据
              this.recordStore.deleteRecord(myId.intValue());
            }
            // 写入头记录：名称数量，随后逐项写入名称与记录ID
            final Object[] names = this.keysOf(this.nameToId);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream daos = new DataOutputStream(baos);
            daos.writeInt(this.nameToId.size());
            for (int i = 0; i < names.length; i++) {
              final String str = names[i].toString();
              final Integer id = (Integer)this.nameToId.get(str);
              daos.writeUTF(str);
              daos.writeInt(id.intValue());
            }
            // 将处理结果写入持久化单元
            final byte[] tmp = baos.toByteArray();
            // Same header layout as putEntry, written back over the header record.
            this.recordStore.setRecord(this.headerRecordId, tmp, 0, tmp.length);
            // 关闭流和资源
            daos.close();
            baos.close();
          }
        }
      } catch (RecordStoreException rse) {
        throw new IOException(rse.toString());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }




  /**
   * 不经声明地抛出任意异常（包括受检异常）
   * @param thrown 要抛出的异常
   * @return 不会返回
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original Throwable is thrown as-is without
    // wrapping; the RuntimeException return type lets callers write throw sneakyThrow(t) so the
    // compiler sees the flow end there.
    throw (T) thrown;
  }


}
