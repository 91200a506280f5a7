public final class $_$_$___$$
{
	public long $_$_$_$_$_;
	public String $_$_$__$$_;
	public int $$_$_$_$__,$_$_$_$$__,$_$_$_$__$;
	public boolean $_$_$$_$__;
	public long $_$__$_$$_;
	public int $_$_$__$_$,$_$_$$__$_, $_$_$___$$,$_$_$$___$;
	/**
	 * Uses only id and name, matching equals, so position and stats can change without breaking
	 * hashed collections.
	 */
	public final int hashCode()
	{
		int min=31;
		// The long id is folded to an int by xoring its high and low halves.
		return ((min+(int )($_$_$_$_$_^($_$_$_$_$_>>>32)))*min+($_$_$__$$_==null?0:$_$_$__$$_.hashCode()))*min;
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
		$_$_$___$$ other=($_$_$___$$)obj;
		if(this.$_$_$_$_$_!=other.$_$_$_$_$_)
		{
			return false;
		}
		if(this.$_$_$__$$_==null)
		{
			if(other.$_$_$__$$_!=null)
			{
				return false;
			}
		}
		else if(!this.$_$_$__$$_.equals(other.$_$_$__$$_))
		{
			return false;
		}
		return true;
	}
	public final String $_$_$_$_$_()
	{
		int i=0;
		// name must be non-null here.
		StringBuffer sb=new StringBuffer($_$_$__$$_);
		if($_$_$__$_$>0)
		{
			sb.append('(');
			int have=$_$_$___$$<0?0:$_$_$___$$;
			// Integer percentage, truncated: 30 of 120 gives 25%. A negative current value shows
			// 0%.
			sb.append(have*100/$_$_$__$_$).append("%)");
		}
		if(i!=0)
		{
			int have=$_$_$$___$<0?0:$_$_$$___$;
			if($_$_$$__$_>0)
			{
				sb.append('(').append(have*100/$_$_$$__$_).append("%)");
			}
		}
		return sb.toString();
	}
	public final String toString()
	{
		return new StringBuffer("[").append(BaseMidlet.hexString((int )this.$_$_$_$_$_)).append(']')
		.append($_$_$__$$_).append(", x=").append($$_$_$_$__).append(", y=").append($_$_$_$$__)
		.append(", bloodHave=").append($_$_$___$$).append(", bloodAll=").append($_$_$__$_$)
		.append(", energyHave=").append($_$_$$___$).append(", energyAll=").append($_$_$$__$_).toString();
	}
}
