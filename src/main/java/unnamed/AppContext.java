package unnamed;

import java.util.concurrent.CountDownLatch;

/** Usługi wspólne programu dla zadań w osobnych wątkach. */
public class AppContext {

    /** Jednorazowe oczekiwanie: await() wraca po pierwszym signal(). */
    public static WaitHandle createWaitHandle() {
        CountDownLatch latch = new CountDownLatch(1);
        return new WaitHandle() {
            public void signal() {
                latch.countDown();
            }

            public void await() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }
}
