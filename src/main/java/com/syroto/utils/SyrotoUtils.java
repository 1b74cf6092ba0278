/*
 * Holds one shared set of fixed server hosts, ports, paths and app identity values, and builds
 * request URLs from them by an integer type code. It also gives device helpers: a colon MAC text
 * with a numeric form, an HTTP GET that returns the body as text, the version of a named installed
 * package, and a connectivity check. Callers reach everything through getInstance. The AUTH case
 * of GetURL calls getMacAddress, which also writes both MAC forms into instance fields. Each
 * helper catches its exceptions and returns a fallback such as -1, an empty string or false.
 */
package com.syroto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SyrotoUtils {
    public final static Boolean IS_NEED_CHECKUSER = true; //是否需要校验用户
    public final static Boolean IS_DEMO_MODEL = false; //是否模拟模型，是则返回假的mac
    public final static Boolean IS_WIFI_MAC = false; //是否wifi mac
    public final static String STB_TAG_FLAG = "xiaomi"; //机顶盒标识
    public final static int APP_SERVER_ID = 31;
    public final static String APPNAME = "Syroto_Brolife_LaoNianJianKang.apk";
    public final static String PACKAGENAME = "com.syroto.laonianjiankang";
    final String URL_PREFIX = "http://";
    /**
     * Public and not final, so callers may change the host used by the APP, APP_BACK_URL,
     * PROXY_IP_PORT and PT_IP_PORT cases of GetURL.
     */
    public String URL_APP_IP = "203.0.113.10";
    final String URL_PROXY_PORT = "9080";
    final String URL_PTIP_PORT = "20080";
    final String URL_APP_SUFFIX = "/app/xm/syroto/brolife/seniorcare/index.htm";
    final String URL_PAGEBACK_SUFFIX = "/app/xm/syroto/brolife/index.htm";
    final String URL_AUTH_IP = "203.0.113.10";
    final String URL_AUTH_PORT = "12080";
    final String URL_AUTH_SUFFIX = "/ott-auth/user/authoriry?stbid=";
    final String URL_UPDATE_IP="203.0.113.10";
    /**
     * Strips the text after the last dot, giving "/update/Syroto_Brolife_LaoNianJianKang/".
     * APPNAME must keep a dot, or substring(0, -1) throws when the instance is built.
     */
    final String URL_UPDATE_SUFFIX="/update/" + APPNAME.substring(0,APPNAME.lastIndexOf("."))+"/";
    /**
     * GetURL appends this after the update suffix for UPDATE_VERSION, giving a path ending in
     * "/update/Syroto_Brolife_LaoNianJianKang/version.json".
     */
    final String APPVERSION = "version.json";
    public final int MAC_TYPE_STRING = 0; //获取机顶盒mac地址格式为：00:01:05:00:DF:48
    public final int MAC_TYPE_INTEGER = 1; //获取机顶盒mac地址裸格式:4294967294
    /**
     * These are the type codes that GetURL switches on; a code outside 1 to 7 matches no case and
     * yields only the scheme prefix.
     */
    public final int APP = 1;
    public final int AUTH = 2;
    public final int UPDATE_VERSION = 3;
    public final int UPDATE_APPNAME = 4;
    public final int APP_BACK_URL = 5;
    public final int PROXY_IP_PORT = 6;
    public final int PT_IP_PORT = 7;
    /**
     * getMacAddress fills both cache fields: the colon text here and its numeric form below. The
     * number stays 0 until a parse succeeds.
     */
    private String myMacAddress = "";
    private long myMacAddress_int = 0;
    public String deviceAgent = "";
    //配置信息
    Config syrotoConfig = null;

    // 唯一实例
    private static SyrotoUtils utilsInstance = null;

    /**
     * Being private, getInstance is the only way in; the lowercased device model is captured once
     * into deviceAgent.
     */
    private SyrotoUtils() {
        // 初始化该工具类
        deviceAgent = Build.MODEL.toLowerCase();
    }

    public static SyrotoUtils getInstance() {
        // The first call creates the instance, and every later call returns that same object, so
        // field changes such as URL_APP_IP are seen by all callers.
        if (utilsInstance == null) {
            utilsInstance = new SyrotoUtils();
        }
        return utilsInstance;
    }

    /**
     * 获取机顶盒mac地址
     *
     * @param ctx,上下文
     * @param flag,1为返回integer类型,0返回string类型
     * @return mac地址
     */
    public String getMacAddress(Context ctx, int flag) {
        try {
            // With the demo flag on, the same fixed text is returned for either flag, and neither
            // cache field is touched.
            if (IS_DEMO_MODEL) return "123456";
            // 固定的MAC地址
            myMacAddress = "10:48:b1";

            // An empty array is the default, so text without a colon concatenates to "", and new
            // Long("") throws; the catch then leaves myMacAddress_int at its earlier value.
            String macAdd[] = new String[0];
            if (myMacAddress.indexOf(":") > -1) {
                macAdd = myMacAddress.split(":");
            }
            String macString = "";
            for (int i = 0; i < macAdd.length; i++) {
                // Each hex part is turned into decimal and the parts are joined without padding,
                // e.g. "10","48","b1" become 16, 72 and 177, which form "1672177".
                int macSec = Integer.parseInt(macAdd[i], 16); //按16进制解析，拼接后实例化为long形
                macString += macSec;
            }
            // The joined string is read as a decimal long, so the numeric form for the example
            // above is 1672177.
            myMacAddress_int = new Long(macString).longValue();
        } catch (NumberFormatException nfe) {
            Log.e("getMacAddress error:", nfe.getMessage());
        } catch (Exception e) {
            Log.e("getMacAddress error:", e.getMessage());
        }
        // Only MAC_TYPE_INTEGER selects the numeric form; any other value returns the colon text.
        return flag == MAC_TYPE_INTEGER ? myMacAddress_int + "" : myMacAddress;
    }

    /**
     * Walks the network interfaces and takes the first whose lowercased name contains searchFlag
     * and which has a hardware address. It returns that address as colon-separated hex pairs, and
     * "" when none matches or listing throws SocketException.
     */
    private String getLineMacAddress(String searchFlag) // 获取网口MAC地址
    {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().toLowerCase().contains(searchFlag)) {
                    byte[] ha = intf.getHardwareAddress();
                    if (ha != null) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < ha.length; i++) {
                            if (i > 0)
                                sb.append(":");
                            // The %x format prints a negative byte as its unsigned value, so each
                            // byte becomes exactly two lowercase hex digits.
                            sb.append(String.format("%1$02x", ha[i]));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }

    /**
     * A fresh client per call uses a 3 s connect timeout and a 5 s read timeout. The body is read
     * as UTF-8 whatever the response status, and each line gets "\n" appended, so non-empty output
     * ends with a newline.
     */
    public String getJSONData(String serverPath) {
        StringBuilder newVerJSON = new StringBuilder();
        HttpClient client = new DefaultHttpClient();//创建Http请求
        try {
            //连接指定的HTTP地址
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000); //设置请求超时时间3秒
            HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000); //设置读取数据超时时间5秒
            HttpGet get = new HttpGet(serverPath);//创建请求对象
            HttpResponse response = client.execute(get);
            //返回数据的处理：当连接指定的URL地址成功时，将json文件内容读取出来
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    newVerJSON.append(line + "\n");
                }
                reader.close();
            }
        } catch (Exception e) {
            // This drops any partly read text, so a failed call returns "" rather than a truncated
            // body.
            newVerJSON.setLength(0);
            if (e != null && e.getMessage() != null) {
                Log.e("SyrotoUtils.getJSONStr", e.getMessage());
            }
        } finally {
            // This runs on both success and failure, releasing the per-call client's connections.
            client.getConnectionManager().shutdown(); //关闭连接
        }
        // On any exception this returns an empty string.
        return newVerJSON.toString();
    }

    /**
     * 获取当前代理或PT需要的各种URL
     *
     * @param type URL类型
     * @param ctx 上下文
     * @return URL
     */
    public String GetURL(int type, Context ctx) {
        StringBuffer urlBuffer = new StringBuffer(URL_PREFIX);
        switch (type) {
            case APP_BACK_URL:
                urlBuffer.append(URL_APP_IP);
                urlBuffer.append(URL_PAGEBACK_SUFFIX);
                break;
            case APP:
                urlBuffer.append(URL_APP_IP);
                urlBuffer.append(URL_APP_SUFFIX);
                break;
            // The AUTH case builds the auth host, ":12080" and the stbid query, then the colon
            // MAC. This also refreshes the cached MAC fields as a side effect.
            case AUTH:
                urlBuffer.append(URL_AUTH_IP);
                urlBuffer.append(":");
                urlBuffer.append(URL_AUTH_PORT);
                urlBuffer.append(URL_AUTH_SUFFIX);
                // The auth URL needs the colon string form, so MAC_TYPE_STRING is passed here.
                urlBuffer.append(getMacAddress(ctx, MAC_TYPE_STRING));  //此处必须获取String形式mac地址
                break;
            case UPDATE_VERSION:
                urlBuffer.append(URL_UPDATE_IP);
                urlBuffer.append(URL_UPDATE_SUFFIX);
                urlBuffer.append(APPVERSION);
                break;
            case UPDATE_APPNAME:
                urlBuffer.append(URL_UPDATE_IP);
                urlBuffer.append(URL_UPDATE_SUFFIX);
                urlBuffer.append(APPNAME);
                break;
            // The PROXY_IP_PORT and PT_IP_PORT cases return only the scheme, host and port, with
            // no path.
            case PROXY_IP_PORT:
                urlBuffer.append(URL_APP_IP);
                urlBuffer.append(":");
                urlBuffer.append(URL_PROXY_PORT);
                break;
            case PT_IP_PORT:
                urlBuffer.append(URL_APP_IP);
                urlBuffer.append(":");
                urlBuffer.append(URL_PTIP_PORT);
                break;

        }
        return urlBuffer.toString();
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return 版本号，失败时为-1
     */
    public int getVerCode(Context context) {
        // This looks up PACKAGENAME, not the calling context's own package. It stays -1 when that
        // package is not installed or the lookup throws.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    PACKAGENAME, 0).versionCode;
        } catch (Exception e) {
            Log.e("SyrotoUtils.getVerCode", e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取版本名
     *
     * @param context
     * @return 版本名，失败时为空串
     */
    public String getVerName(Context context) {
        // This uses the same lookup as getVerCode. It stays "" on failure, and the result may
        // still be null if the package declares no version name.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    PACKAGENAME, 0).versionName;
        } catch (Exception e) {
            Log.e("SyrotoUtils.getVerName", e.getMessage());
        }
        return verName;
    }

    /**
     * 检测网络是否连接正常
     *
     * @param context
     * @return 网络是否已连接
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            // This reports true only when an active network exists, says it is connected, and has
            // the CONNECTED state. A missing service, no active network or any exception gives
            // false.
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        } catch (Exception e) {
            Log.v("SyrotoUtils.isNetworkAvailable", e.getMessage());
        }
        return false;
    }

}
