.class public Lapp/Listener;
.super Ljava/lang/Object;

.method public onClick()V
    .locals 0
    return-void
.end method
