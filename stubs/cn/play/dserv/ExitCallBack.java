package cn.play.dserv;

/** Stand-in for the EGame service SDK's exit callback. */
public interface ExitCallBack {

	void exit();

	void cancel();
}
