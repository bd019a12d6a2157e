.class public Lapp/Client;
.super Landroid/webkit/WebViewClient;

.method public shouldOverrideUrlLoading(Landroid/webkit/WebView;Ljava/lang/String;)Z
    .locals 1
    const/4 v0, 0x0
    return v0
.end method

.method public onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V
    .locals 0
    return-void
.end method

.method public helper()V
    .locals 0
    return-void
.end method

.method public native onLoadResource(Landroid/webkit/WebView;Ljava/lang/String;)V
.end method
