package com.syroto.utils;

// SyrotoUtils 持有的配置信息 (the configuration that SyrotoUtils holds)
public class Config {
}
