package callbacks;

/** Stand-in for the BLE library's MTU callback under a readable form (see c.c_2). */
public abstract class BaseCallback extends c.c_2 {
    public abstract void onSuccess();

    public abstract void onFailure(e.a_2 exception);

    @Override
    public final void a() {
        onSuccess();
    }

    @Override
    public final void a(e.a_2 exception) {
        onFailure(exception);
    }
}
