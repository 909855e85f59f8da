package wa.android.common;

// 和框架业务相关的配置放到这里
public class FrameWorkConfig {

	// 共享参数名称(公共)
	public static final String NAME_COMMON = "COMMON";
}
