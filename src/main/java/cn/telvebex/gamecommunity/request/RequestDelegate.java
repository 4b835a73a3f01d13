package cn.telvebex.gamecommunity.request;

/**
 * 请求回调（预留）
 */
public interface RequestDelegate {

}
