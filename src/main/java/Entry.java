/**
 * Reads a block payload as a type byte, a label prefixed by a short length, an optional extra
 * array prefixed by an int length, and a title prefixed by a byte length. After skipping four
 * bytes it reads a subtitle prefixed by a byte length, then a trailing 32-bit value. parse runs
 * from the AbstractBlock constructor and returns false when the payload was never built.
 */
public final class Entry extends AbstractBlock{

	public String title;
	public String subtitle;
	
	public Entry(byte[] data) {
		super(data);
	}

	@Override
	public final boolean parse() {
		if(payload == null){
			return false;
		}
		
		int offset = 0;
		type = payload[offset++];
		short labelLen = LittleEndian.getShort(this.payload, offset);
		offset+=2;
		label = LittleEndian.getString(this.payload, offset, labelLen);
		offset+= labelLen;
		
		int extraLen = LittleEndian.getInt(this.payload, offset);
		offset+=4;
		// A length of zero or less leaves extra null and consumes no bytes.
		if(extraLen > 0){
			this.extra = new byte[extraLen];
			LittleEndian.copy(this.payload, offset, this.extra, extraLen);
			offset+=extraLen;
		}
		
		// The length is read as one unsigned byte, so the title is at most 255 bytes.
		int titleLen = payload[offset++] & 0xFF;
		this.title = LittleEndian.getString(this.payload, offset, titleLen);
		offset+=titleLen;
		
		offset+=4; // skip 4 bytes
		int subtitleLen = payload[offset++] & 0xFF;
		this.subtitle = LittleEndian.getString(this.payload, offset, subtitleLen);
		offset+=subtitleLen;
		
		// format the trailing 32-bit value as dotted bytes, lowest byte first
		int crc32 = LittleEndian.getInt(payload, offset);
		StringBuffer sb = new StringBuffer();

		sb.append((crc32 & 0xFF)<0? 256 + (crc32 & 0xFF):crc32 & 0xFF).append(".");
		sb.append((crc32>>>8 & 0xFF)<0? 256 + (crc32>>>8 & 0xFF):crc32>>>8 & 0xFF).append(".");
		sb.append((crc32>>>16  & 0xFF)<0? 256 + (crc32>>>16 & 0xFF):crc32>>>16 & 0xFF).append(".");
		sb.append(crc32>>>24<0? 256 +(crc32>>>24):crc32>>>24);
		
		sb.toString();
		return true;
	}

}
