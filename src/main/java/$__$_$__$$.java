/**
 * 游戏任务
 * 
 */
public final class $__$_$__$$ extends $__$_$$__$ {

	/**
	 * 任务描述
	 */
	public String $_$_$$___$;

	/**
	 * 完成状态<br/>
	 * 1-未完成<br/>
	 * 2-已完成<br/>
	 * 其他-未接
	 */
	public int $_$__$_$$_;

	/**
	 * 步骤
	 */
	public $__$_$$__$[] $_$_$$_$__;

	public final String toString() {
		// A null name prints as "null". Status 2 is complete, 1 is incomplete, and any other value
		// counts as not accepted.
		return new StringBuffer(String.valueOf($$_$_$_$__)).append('(')
				.append(($_$__$_$$_ == 2) ? "完成" : (($_$__$_$$_ == 1) ? "未完成" : "未接"))
				.append(')').toString();
	}

	public final String $_$_$_$$__() {
		StringBuffer buffer = new StringBuffer();
		if ($_$_$$___$ != null)
			buffer.append($_$_$$___$);
		// Each step is appended as "[name detail/total]". A null description or null steps array
		// adds nothing.
		if (this.$_$_$$_$__ != null)
			for (int i = 0; i < this.$_$_$$_$__.length; i++)
				buffer.append('[').append(this.$_$_$$_$__[i].$$_$_$_$__)
						.append(this.$_$_$$_$__[i].$_$_$_$$__).append('/')
						.append(this.$_$_$$_$__[i].$_$_$___$$).append(']');
		return buffer.toString();
	}
}
