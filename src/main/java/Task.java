/**
 * 游戏任务
 * 
 */
public final class Task extends Step {

	/**
	 * 任务描述
	 */
	public String description;

	/**
	 * 完成状态<br/>
	 * 1-未完成<br/>
	 * 2-已完成<br/>
	 * 其他-未接
	 */
	public int status;

	/**
	 * 步骤
	 */
	public Step[] steps;

	public final String toString() {
		// A null name prints as "null". Status 2 is complete, 1 is incomplete, and any other value
		// counts as not accepted.
		return new StringBuffer(String.valueOf(name)).append('(')
				.append((status == 2) ? "完成" : ((status == 1) ? "未完成" : "未接"))
				.append(')').toString();
	}

	public final String describe() {
		StringBuffer buffer = new StringBuffer();
		if (description != null)
			buffer.append(description);
		// Each step is appended as "[name count/total]". A null description or null steps array
		// adds nothing.
		if (this.steps != null)
			for (int i = 0; i < this.steps.length; i++)
				buffer.append('[').append(this.steps[i].name)
						.append(this.steps[i].count).append('/')
						.append(this.steps[i].total).append(']');
		return buffer.toString();
	}
}
