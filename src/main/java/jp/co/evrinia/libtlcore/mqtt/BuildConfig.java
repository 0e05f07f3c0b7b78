package jp.co.evrinia.libtlcore.mqtt;

public final class BuildConfig {
}
