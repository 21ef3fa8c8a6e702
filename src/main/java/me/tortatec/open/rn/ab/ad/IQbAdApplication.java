package me.tortatec.open.rn.ab.ad;

/**
 * 配置qba
 */
public interface IQbAdApplication {
    /**
     * 初始化qba
     */
    void initAd();
}
