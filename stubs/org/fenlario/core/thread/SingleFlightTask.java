// Stand-in for the platform's single-flight task: submitters with one signature share one run.
package org.fenlario.core.thread;

import java.util.function.Consumer;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;

public class SingleFlightTask {
    String syncSignature;
    Consumer<ReturnValueCompletion<Object>> body;
    Consumer<SingleFlightTaskResult> done;

    public SingleFlightTask(AsyncBackup... backups) {
    }

    public SingleFlightTask setSyncSignature(String syncSignature) {
        this.syncSignature = syncSignature;
        return this;
    }

    public SingleFlightTask run(Consumer<ReturnValueCompletion<Object>> body) {
        this.body = body;
        return this;
    }

    public SingleFlightTask done(Consumer<SingleFlightTaskResult> done) {
        this.done = done;
        return this;
    }
}
