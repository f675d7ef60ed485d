package cyronor.tenx_steel.request;

/**
 * 服务器响应 {"code":200,"message":"...","data":...} 中调用方读取的 data 部分
 */
public class BackMessage<T> {

    private T data;

    public T getData() {
        return data;
    }
}
