/**
 * Drives a move toward a target on a background thread that the constructor starts. moveTo records
 * the target and listener under the object lock. The thread then calls the subclass's step about
 * once per second while moving, and checks needsMove about every 10 ms, calling finish once it no
 * longer holds. finish notifies the listener and clears both the moving flag and the listener. The
 * Object overload makes the mover its own listener so that onArrived receives the stored argument,
 * and each constructor replaces the instance returned by getInstance.
 */
public abstract class AbstractMover implements MoveListener,Runnable
{
	private static AbstractMover instance;
	private boolean moving;
	protected BaseMidlet game;
	protected int targetX,targetY;
	private MoveListener listener;
	private Object arrivalArg;
	private int status;
	private boolean arrived=false;
	protected AbstractMover(BaseMidlet g)
	{
		instance=this;
		this.game=g;
		Thread t=new Thread(this);
		t.start();
	}
	public static AbstractMover getInstance()
	{
		return instance;
	}
	/**
	 * Listener exceptions are swallowed so that moving and listener are still reset; without this
	 * a failing callback would leave the mover stuck in a move.
	 */
	private synchronized void finish(int x,int y,boolean ok)
	{
		try
		{
			if(listener!=null)
			{
				listener.onMoveEnd(x,y,ok);
			}
		}catch(Exception e)
		{
		}
		moving=false;
		listener=null;
	}
	public void run()
	{
		long last=0;
		for(;;)
		{
			long now=System.currentTimeMillis();
			try
			{
				// Between steps, poll every 10 ms so reaching the target ends the move without
				// waiting for the next step.
				if(now-last<1000)
				{
					Thread.sleep(10);
					if(moving)
					{
						if(!needsMove(targetX,targetY))
						{							
							finish(targetX,targetY,true);
						}
					}
				}
				else
				{
					// one step per second while a move is in progress
					last=now;
					if(!moving)
					{
						Thread.sleep(1000);
					}
					else
					{
						if(!needsMove(targetX,targetY))
						{
							finish(targetX,targetY,true);
						}
						else
						{
							step(targetX, targetY);
						}
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	// listener callback for moves started with moveTo(int,int,Object)
	public final void onMoveEnd(int x,int y,boolean ok)
	{
		if(ok)
		{
			onArrived(arrivalArg);
		}
		else
		{
			game.getMainForm().log("过门移动出错");
		}
		status=0;
	}
	protected void onArrived(Object arg)
	{
	}
	public final boolean isMoving()
	{
		return moving;
	}
	protected boolean needsMove(int x,int y)
	{
		if(listener!=null)
		{
			return true;
		}
		return true;
	}
	/**
	 * Calling this during a move does not queue it: the new listener is told at once of a failure
	 * at the new target, moving is cleared, and the earlier listener is never called.
	 */
	public final synchronized void moveTo(int x,int y,MoveListener l)
	{
		listener=l;
		if(moving)
		{
			finish(x,y,false);
			return;
		}
		moving=true;
		arrived=false;
		targetX=x;
		targetY=y;
		if(!needsMove(targetX,targetY))
		{
			finish(x,y,true);
		}
	}
	public final void moveTo(int x,int y,Object obj)
	{
		status=0;
		this.arrivalArg=obj;
		moveTo(x,y,this);
	}
	protected abstract void step(int x,int y);
	/**
	 * The squared Euclidean distance is handed to BaseMidlet.isqrt; for example (0,0) and (3,4)
	 * pass 25.
	 */
	public static int distance(int x1,int y1,int x2,int y2)
	{
		int x=x1-x2;
		int y=y1-y2;
		return BaseMidlet.isqrt(x*x+y*y);
	}
	/**
	 * Moves by step but clamps at the target so it never overshoots: stepToward(7,10,5) computes
	 * 12 and returns 10, and stepToward(10,7,2) returns 8.
	 */
	public static int stepToward(int nowVal,int target,int step)
	{
		if(nowVal==target)
		{
			return nowVal;
		}
		else if(nowVal>target)
		{
			nowVal-=step;			
			return nowVal<target?target:nowVal;
		}
		else
		{
			nowVal+=step;
			return nowVal>target?target:nowVal;
		}
	}
}
