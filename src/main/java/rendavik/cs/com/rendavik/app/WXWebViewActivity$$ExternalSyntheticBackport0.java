package rendavik.cs.com.rendavik.app;

public final class WXWebViewActivity$$ExternalSyntheticBackport0 {}
