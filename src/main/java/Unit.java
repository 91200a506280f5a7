/**
 * Holds one unit's identity, position and health. equals and hashCode use only id and name, so
 * changing position or health does not alter a unit's identity in hashed collections. describe
 * returns the name with health as a whole percentage; for example bloodHave 30 and bloodAll 120
 * give "Name(25%)", and a negative bloodHave shows as 0%. toString lists every field, with the id
 * truncated to int and shown in hex.
 */
public final class Unit
{
	public long id;
	public String name;
	public int x,y,group;
	public boolean active;
	public long lastUpdate;
	public int bloodAll,energyAll, bloodHave,energyHave;
	public final int hashCode()
	{
		int min=31;
		return ((min+(int )(id^(id>>>32)))*min+(name==null?0:name.hashCode()))*min;
	}
	public final boolean equals(Object obj)
	{
		if(this==obj)
		{
			return true;
		}
		if(obj==null)
		{
			return false;
		}
		if(getClass()!=obj.getClass())
		{
			return false;
		}
		Unit other=(Unit)obj;
		if(this.id!=other.id)
		{
			return false;
		}
		if(this.name==null)
		{
			if(other.name!=null)
			{
				return false;
			}
		}
		else if(!this.name.equals(other.name))
		{
			return false;
		}
		return true;
	}
	public final String describe()
	{
		int i=0;
		StringBuffer sb=new StringBuffer(name);
		if(bloodAll>0)
		{
			sb.append('(');
			int have=bloodHave<0?0:bloodHave;
			sb.append(have*100/bloodAll).append("%)");
		}
		if(i!=0)
		{
			int have=energyHave<0?0:energyHave;
			if(energyAll>0)
			{
				sb.append('(').append(have*100/energyAll).append("%)");
			}
		}
		return sb.toString();
	}
	public final String toString()
	{
		return new StringBuffer("[").append(BaseMidlet.hexString((int )this.id)).append(']')
		.append(name).append(", x=").append(x).append(", y=").append(y)
		.append(", bloodHave=").append(bloodHave).append(", bloodAll=").append(bloodAll)
		.append(", energyHave=").append(energyHave).append(", energyAll=").append(energyAll).toString();
	}
}
