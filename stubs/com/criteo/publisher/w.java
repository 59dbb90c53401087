// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): a task whose work is a().
package com.criteo.publisher;

public abstract class w implements Runnable {
    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
