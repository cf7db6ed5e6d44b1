// Stand-in for the NVLinker SDK glue (outside code): holds the app id and the app's source of the
// union id and city id, which Logan.init hands in, for the SDKs that read them.
package dianping.com.nvlinker;

public class NVLinker {
    public interface ILikner {
        String getUnionID();

        String getCityID();
    }

    private static volatile String appId;
    private static volatile ILikner linker;

    public static void init(String id, ILikner source) {
        appId = id;
        linker = source;
    }

    public static String getAppID() {
        return appId;
    }

    public static String getUnionID() {
        ILikner l = linker;
        return l == null ? null : l.getUnionID();
    }

    public static String getCityID() {
        ILikner l = linker;
        return l == null ? null : l.getCityID();
    }
}
