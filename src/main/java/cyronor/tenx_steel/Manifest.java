/*
 * Holds the fully qualified permission name used by the push message channel.
 */
package cyronor.tenx_steel;

//极光推送使用消息通道（permisson）格式
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "cyronor.tenx_steel.permission.JPUSH_MESSAGE";
    }
}
