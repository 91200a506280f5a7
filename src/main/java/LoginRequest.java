/*
 * Sends one login request and returns the server's strings as a Vector. A fresh 16-byte random key
 * is made per call. When serverIds is given, the POST body carries the Base64 ids and that key;
 * otherwise no body is sent. The reply's length-prefixed block is passed with the same key through
 * a helper and then read as UTF strings, while network failures come back as a single message
 * element.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class LoginRequest
{
	static
	{
		byte[] key={0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0};
	}
	public static Vector login(String url,String serverId,String acc,String serverIds,boolean closeSign)
	{
		Vector ret=new Vector();
		ByteArrayOutputStream bao=null;
		DataOutputStream dos=null;
		bao=new ByteArrayOutputStream();
		dos=new DataOutputStream(bao);
		byte[] postData=null;
		// The same array is sent in the body and later used to decode the reply, so both uses must
		// share it.
		byte[] ivBytes=randomKey();
		try
		{
			if(serverIds!=null)
			{
				// body: length-prefixed encoded server ids followed by the response key
				byte[] idbs=serverIds.getBytes("UTF-8");
				idbs=BaseMidlet.encodeBase64(idbs);
				dos.writeShort(idbs.length);
				dos.write(idbs);
				dos.write(ivBytes);
				dos.close();
				bao.close();
				postData=bao.toByteArray();
			}
			url=url+"/auxiliary/"+"testLogin"+"/"+serverId+"-v"+BaseMidlet.version+'/'+BaseMidlet.encodeUrl(acc)
			+BaseMidlet.pageExtension;
			byte[] buf=HttpClient.fetch(url, postData, closeSign);
			if(buf==null)
			{
				ret.addElement("网络不稳定，请重试");
				return ret;
			}
			DataInputStream dis=new DataInputStream(new ByteArrayInputStream(buf));
			// The reply begins with a signed 16-bit length, and values above 2500 are rejected
			// before the buffer is allocated.
			short bufSize=dis.readShort();
			if(bufSize>2500)
			{
				ret.addElement("系统错误，buffer error："+bufSize);
				return ret;
			}
			buf=new byte[bufSize];
			dis.readFully(buf);
			$_$_$$___$ util$=new $_$_$$___$();
			buf=util$.$_$_$_$_$_(buf, ivBytes);
			dis=new DataInputStream(new ByteArrayInputStream(buf));
			// Strings are read until the stream is empty; a malformed trailing string stops the
			// loop and keeps those already read.
			while(dis.available()>0)
			{
				try
				{
					String str=dis.readUTF(); 
					ret.addElement(str);
				}
				catch(Exception e)
				{
					break;
				}
			}
			dis.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// Any partial results are discarded so the caller sees only the retry message.
			ret=new Vector();
			ret.addElement("网络不稳定，请重试");
		}
		return ret;
	}
	private static byte[] randomKey()
	{
		byte[] ret=new byte[16];
		for(int i=0;i<ret.length;i++)
		{
			// Each byte is drawn from randomSigned between Byte.MIN_VALUE and Byte.MAX_VALUE.
			ret[i]=(byte )BaseMidlet.randomSigned(Byte.MIN_VALUE, Byte.MAX_VALUE);
		}
		return ret;
	}
}
