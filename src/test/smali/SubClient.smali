.class public Lapp/SubClient;
.super Lapp/Client;

.method public onScaleChanged(Landroid/webkit/WebView;FF)V
    .locals 0
    return-void
.end method
