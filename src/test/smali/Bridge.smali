.class public Lapp/Bridge;
.super Ljava/lang/Object;

.method public getToken()V
    .locals 0
    .annotation runtime Landroid/webkit/JavascriptInterface;
    .end annotation
    return-void
.end method

.method public post(I)V
    .locals 0
    .annotation runtime Landroid/webkit/JavascriptInterface;
    .end annotation
    return-void
.end method

.method public post(Ljava/lang/String;)V
    .locals 0
    .annotation runtime Landroid/webkit/JavascriptInterface;
    .end annotation
    return-void
.end method

.method public hidden()V
    .locals 0
    return-void
.end method
