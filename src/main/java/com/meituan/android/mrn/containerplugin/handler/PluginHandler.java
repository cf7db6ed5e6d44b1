package com.meituan.android.mrn.containerplugin.handler;

/**
 * 插件处理器，插件执行相关
 * @param <S> 插件执行入参类型
 * @param <P> 插件执行回调类型
 */
public interface PluginHandler<S, P> {
  /**
   * 插件名
   * @return 插件名
   */
  String pluginName();
  /**
   * 插件执行函数
   * @param action 执行动作
   * @param params 执行参数
   * @param callback 执行回调
   */
  void execute(String action, S params, P callback);
}
