package com.cymetro.wankasportwristlet.api.base;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;

/**
 *
 * 所有业务异常或HTTP异常的父类，用于操作异常统一处理
 *
 */
public class HttpException extends Exception {

    /**
     * 连接URL错误
     */
    public static final int CODE_URL_ERR = 1234560;
    /**
     * 连接不到服务器
     */
    public static final int CODE_NET_ERR = 1234561;

    /**
     * 连接成功但没返回数据
     */
    public static final int CODE_FORMAT_ERR = 1234562;

    private int code;

    private String msg;

    /**
     * Leaves msg null, so the text shown comes from the code's string resource or the fallback.
     */
    public HttpException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public HttpException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 用户执行getMsg时 应该调用getMsg(),如需后续扩展应重载obtainMsg方法。 尽量不要重写getMsg(用户直接使用)
     *
     * @return 异常信息
     */
    public final String getMsg() {
        String msg = obtainMsg();
        // The numeric code is appended straight after the text with no separator, for example
        // 1234561.
        if (TextUtils.isEmpty(msg)) { //如果系统解析不到异常信息，则给个默认文案"未知异常：异常码"
            msg = App.getInstance().getString(R.string.unknow_error)+ getCode();
        }
        return msg;
    }

    /**
     * 这里是自行定义异常内容显示的地方。根据提供的异常信息会自动去匹配语言包中相应的内容，当然也可以不用手动提供msg
     * （只要提供标准的异常码就会自动匹配）, 但是当发现语言包无效时，会显示默认文案（异常码）。 与getMsg配合，建议尽量不要重写，后续如有定制需求建议复写此方法。
     *
     * @return 异常内容
     */
    protected String obtainMsg() {
        // A stored message always wins; only when it is null or empty is the code looked up under
        // the "code_base" prefix.
        return TextUtils.isEmpty(msg) ? parseCode("code_base") : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    protected final String parseCode(String head) {
        App application = App.getInstance();
        // For example, head "code_base" with code 404 gives "code_baseconnect404", and code -5
        // gives "code_baseconnectn5".
        String resName =
                head + "connect" + (getCode() < 0 ? "n" : "") + Math.abs(getCode());
        String msg = null;
        // getIdentifier gives 0 when no string has that name, and getString(0) then throws
        // NotFoundException. That exception is caught below, so msg stays null and getMsg uses its
        // fallback.
        int msgId =
                application.getResources().getIdentifier(resName, "string",
                        application.getPackageName());
        try {
            msg = application.getResources().getString(msgId);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return msg;
    }

    @Override
    public String toString() {
        String className = super.toString();
        // Calls getMsg, so printing the exception may read app resources.
        return getCode() + ":" + getMsg() + "\n" + className;
    }
}
