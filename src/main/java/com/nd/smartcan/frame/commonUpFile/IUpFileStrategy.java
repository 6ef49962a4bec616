package com.nd.smartcan.frame.commonUpFile;

import java.util.Map;

/**
 * 创建请求策略，父类设置不上传的值,子类实现这个接口，以子类的上传和父类的创建请求条件为而为准
 * <p>
 * 本接口定义请求策略模式，由业务端定义策略实现。例如根据网络状态、用户设置项，或特定业务策略决定是否响应上传操作<br>
 * 定义各类上传策略。例如：只在WIFI上传等。
 */
public interface IUpFileStrategy {

    /**
     * 是否允许进行后台上传 所有后台任务启动前都回调此方法<br>
     * 例如网关指示的会员模式情况等
     * 
     * @return 默认为允许上传
     */
    public boolean getCanUpFile();

    /**
     * 是否只支持wifi下上传
     * 
     * @return
     */
    public boolean isNotWifiWork();

    /**
     * 需要得到的请求类名，直接是完整的类路径，要唯一
     * 
     * @return
     */
    public String getRequestClassName();

    /**
     * 是否在处理广播事件，例如,在发送时间广播，网络广播时
     * 
     * @return
     */
    public boolean isBroadProcess();

    /**
     * 文件分块上传类
     * 
     * @param index
     *            当前索引值
     * @param hUpNum
     *            已经上传的分块数
     * @param upPartNum
     *            每次上传的分块跨度值
     * @param totalPartNum
     *            上传文件总计的分块值
     * @param mFileEndPoint
     *            文件需要跨越上传的正式指点位置
     * @return 设置每次上传的分块情况
     */
    public Map<String, String> getPartMap(int index, int hUpNum, long upPartNum, long totalPartNum,
            long mFileEndPoint);
}
