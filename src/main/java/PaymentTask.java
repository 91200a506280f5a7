/*
 * Runs a payment flow in three stages, each on its own thread, where mode tells run how to parse
 * the reply. fetchSupportedTypes (mode 0) shows a list of payment types, and perform on a chosen
 * entry (mode 1) loads form data and opens a RechargeForm. submit (mode 2) encodes the selections
 * in the URL path and logs the server's message. Later stages read arrays and codes filled by
 * earlier ones, so the stages must run in that order. The caller sets mode and requestUrl just
 * before starting the thread that reads them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PaymentTask implements ItemAction,Runnable
{
	private MainForm listener;
	private static final String PAY_BASE_URL=(((BaseMidlet)null).gateAddress+"/"+ "gamePay");
	/**
	 * Takes 0, 1 or 2 to select the parsing branch in run.
	 */
	private int mode=0;
	public PaymentTask(MainForm lis)
	{
		this.listener=lis;
	}
	public String title,message;
	public int level;
	public String[] itemNames;
	public String[] optionValues;
	private short[] optionCodes;
	public String[] optionLabels;
	private String[] payTypeCodes;
	private String[] optionKeys;
	private int[] itemIds;	
	private String payCode;
	private Item[] payTypes;
	public final void fetchSupportedTypes()
	{
		mode=0;
		requestUrl
			=PAY_BASE_URL+'/'+"supportedType"+'/'
				+((BaseMidlet)null).appId+'/'
				+((BaseMidlet)null).encodeUrl(((BaseMidlet)null).userName)
				+((BaseMidlet)null).pageExtension;
		Thread t=new Thread(this);
		t.start();
	}
	/**
	 * Each request method builds this before starting the thread, and run fetches it.
	 */
	private String requestUrl;
	public final void run()
	{
		// The busy indicator stays up until the finally block hides it, whatever the outcome.
		listener.showBusy(-1);
		byte[] sr=HttpClient.fetch(requestUrl, null, ((BaseMidlet)null).useProxy);
		ByteArrayInputStream bais=null;
		DataInputStream dis=null;
		try
		{
			if(sr!=null)
			{
				bais=new ByteArrayInputStream(sr);
				dis=new DataInputStream(bais);
				switch(mode)
				{
					case 0:							
						// Count byte: end of stream (-1) or more than 5 is rejected, and otherwise
						// each entry is a code string followed by a display string.
						int len=dis.read();
						if(len<0||len>5)
						{
							listener.log("支付方式不可用");
							break;
						}
						this.payTypeCodes=new String[len];
						this.payTypes=new Item[len];
						for(int i=0;i<len;i++)
						{
							this.payTypeCodes[i]=dis.readUTF();
							String d=dis.readUTF();
							this.payTypes[i]=new Item(d);							
						}
						// A trailing string picks the list title: when empty, a default title is
						// used; otherwise it is shown with a prefix.
						String d=dis.readUTF();
						if(d==null||d.length()<=0)
						{
							d="选择支付方式";
						}
						else
						{
							d="过期："+d;
						}
						listener.showList(d,this.payTypes,null,PaymentTask.this);
						break;
					case 1:
						len=dis.read();
						if(len==-1)
						{
							d=dis.readUTF();
							listener.log(d);
						}
						else
						{
							this.title=dis.readUTF();
							this.message=dis.readUTF();
							this.level=dis.read();
							len=dis.readShort();
							// Counts outside 0..200 are treated as zero, leaving that array empty.
							if(len<0||len>200)
							{
								len=0;
							}
							this.itemIds=new int[len];
							this.itemNames=new String[len];
							for(int i=0;i<len;i++)
							{
								int id=dis.readInt();
								this.itemIds[i]=id;
								String itemName=dis.readUTF();
								this.itemNames[i]=itemName;
							}
							len=dis.read();
							if(len<0||len>200)
							{
								len=0;
							}
							this.optionKeys=new String[len];
							this.optionValues=new String[len];
							for(int i=0;i<len;i++)
							{
								this.optionKeys[i]=dis.readUTF();
								this.optionValues[i]=dis.readUTF();
							}
							len=dis.read();
							if(len<0||len>200)
							{
								len=0;
							}
							this.optionCodes=new short[len];
							this.optionLabels=new String[len];
							for(int i=0;i<len;i++)
							{
								this.optionCodes[i]=dis.readShort();
								this.optionLabels[i]=dis.readUTF();
							}
							// The form receives this task so it can read the public fields and
							// later call submit.
							BaseForm form=new RechargeForm(this,((BaseMidlet)null).getInstance().display,listener);
							form.show();
						}
						break;
					case 2:
						// The leading byte is read and discarded; only the message string is
						// logged.
						len=dis.read();
						String msg=dis.readUTF();
						listener.log(msg);
						break;
				}
			}
			else
			{
				listener.log("支付服务器响应失败");
			}				
		}catch(IOException e)
		{
			listener.log("支付服务器响应出错");
		}
		finally
		{
			listener.hideBusy();
			((BaseMidlet)null).closeQuietly(dis);
			((BaseMidlet)null).closeQuietly(bais);
		}
	}
	/**
	 * Items are matched by identity against those built in mode 0, and the code at the same index
	 * becomes payCode; nothing happens before the list has loaded.
	 */
	public final void perform(Item item)
	{
		if(payTypes==null)
		{
			return;			
		}
		for(int i=0;i<payTypes.length;i++)
		{
			if(payTypes[i]==item)
			{
				String paycode=payTypeCodes[i];
				mode=1;
				payCode=paycode;
				requestUrl=PAY_BASE_URL+"/showForm"+'/'+paycode+'/'+((BaseMidlet)null).appId+((BaseMidlet)null).pageExtension;
				Thread t=new Thread(this);
				t.start();
				break;
			}
		}
	}
	/**
	 * The indexes select entries from the mode 1 arrays: for example dindex 2, zindex 0 and sindex
	 * 1 put itemIds[2], optionKeys[0] and optionCodes[1] into the path.
	 */
	public final void submit(String gameId,String zone,
		int dindex,int zindex,int sindex)
	{
		this.mode=2;
		StringBuffer s=new StringBuffer(PAY_BASE_URL);
		s.append('/');
		s.append("postForm").append('/');
		s.append(((BaseMidlet)null).appId).append('/');
		s.append(((BaseMidlet)null).encodeUrl(((BaseMidlet)null).userName)).append('/');						
		// Without item data or with dindex -1, the item segment is sent as 0.
		if(itemIds==null||dindex==-1)
		{
			s.append("0/");
		}
		else
		{
			s.append(itemIds[dindex]).append('/');
		}
		s.append(payCode).append('/');
		s.append(optionKeys[zindex]).append('/');
		s.append(gameId).append('/');
		s.append(zone).append('/');
		s.append(optionCodes[sindex]).append(((BaseMidlet)null).pageExtension);
		this.requestUrl=s.toString();
		Thread t=new Thread(this);
		t.start();
	}
}
