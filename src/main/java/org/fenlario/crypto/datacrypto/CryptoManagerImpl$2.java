/*
 * Chain task that walks every ImageVO UUID and sends one GetImageEncryptedMsg per image over the
 * bus. run() passes through thread-context, async-backup and log-safe advice before reaching
 * runBody. runBody pages UUIDs 1000 rows at a time and hands each page to processImages, which
 * iterates it with While and calls processImage once per UUID. Both steps go through async-safe
 * advice built from the static join-point parts. An AtomicReference shared across all pages
 * carries an error code to CryptoManagerImpl$2$7, which ends the task and advances the chain.
 */
package org.fenlario.crypto.datacrypto;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.image.GetImageEncryptedMsg;
import org.fenlario.header.image.ImageVO;

class CryptoManagerImpl$2 extends ChainTask {
    final CryptoManagerImpl manager;
    private final Completion completion;
    /**
     * Static join-point descriptors, built once in ajc$preClinit. Each processImages or
     * processImage call reuses one of them to make its runtime join point.
     */
    private static JoinPoint.StaticPart processImagesPoint;
    private static JoinPoint.StaticPart processImagePoint;

    CryptoManagerImpl$2(CryptoManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, Completion completion) {
        super(backup, backups);
        this.manager = manager;
        this.completion = completion;
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    /**
     * Constant signature for this task. getName returns the same string, so both report the task
     * under one name.
     */
    public String getSyncSignature() {
        return "start-image-encrypted";
    }

    /**
     * Runs the thread-context before-advice first, so the context is in place before the
     * around-advice chain executes the body.
     */
    public void run(SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        // async-backup advice wraps the log-safe advice, which wraps the actual body
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new CryptoManagerImpl$2$AjcClosure3(new Object[]{this, chain}));
    }

    public String getName() {
        return this.getSyncSignature();
    }

    /**
     * Handles one page. It builds a join point from the arguments and lets the async-safe advice
     * invoke processImagesBody through AjcClosure5.
     */
    private void processImages(AtomicReference reference, List imageUuids, PaginateCompletion paginateCompletion) {
        JoinPoint point = Factory.makeJP(processImagesPoint, this, this, new Object[]{reference, imageUuids, paginateCompletion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new CryptoManagerImpl$2$AjcClosure5(new Object[]{this, reference, imageUuids, paginateCompletion, point}), point);
    }

    /**
     * Handles one image. The join point and AjcClosure7 let the async-safe advice wrap
     * processImageBody.
     */
    private void processImage(String imageUuid, WhileCompletion innerWhileCompletion) {
        JoinPoint point = Factory.makeJP(processImagePoint, this, this, imageUuid, innerWhileCompletion);
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new CryptoManagerImpl$2$AjcClosure7(new Object[]{this, imageUuid, innerWhileCompletion, point}), point);
    }

    static final void runBody(CryptoManagerImpl$2 task, SyncTaskChain chain) {
        // Starts empty. The final completion treats a non-null value as failure, so anything a
        // page stores here turns the whole task into a failure.
        AtomicReference errorCodeHolder = new AtomicReference((Object)null);
        // The count of ImageVO rows is passed to paginate along with the 1000-row limit on the
        // UUID query.
        long count = Q.New(ImageVO.class).count();
        // Per page, paginate supplies a list of UUIDs and that page's completion. When paging
        // ends, CryptoManagerImpl$2$7 receives the outer completion and the chain as its backups.
        SQL.New("select image.uuid from ImageVO image", String.class).limit(1000).paginate(count, (imageUuids, paginateCompletion) -> {
            task.processImages(errorCodeHolder, imageUuids, paginateCompletion);
        }, new CryptoManagerImpl$2$7(task, new AsyncBackup[]{task.completion, chain}, errorCodeHolder, task.completion, chain));
    }

    /**
     * Wraps runBody in the log-safe advice via AjcClosure1. It is the body that AjcClosure3 runs
     * under the async-backup advice.
     */
    static final void runLogSafeBody(CryptoManagerImpl$2 task, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new CryptoManagerImpl$2$AjcClosure1(new Object[]{task, chain}));
    }

    /**
     * Feeds each UUID of the page to processImage through While. The $2$6 completion passed to run
     * is given the page completion and the shared error holder.
     */
    static final void processImagesBody(CryptoManagerImpl$2 task, AtomicReference reference, List imageUuids, PaginateCompletion paginateCompletion, JoinPoint point) {
        (new While(imageUuids)).each((imageUuid, innerWhileCompletion) -> {
            task.processImage((String)imageUuid, innerWhileCompletion);
        }).run(new CryptoManagerImpl$2$6(task, paginateCompletion, new AsyncBackup[0], reference, paginateCompletion));
    }

    /**
     * Builds one GetImageEncryptedMsg for the image and sets its target service from the image
     * UUID with the resource type "image". It sends the message with a $2$5 callback that holds
     * the item's While completion.
     */
    static final void processImageBody(CryptoManagerImpl$2 task, String imageUuid, WhileCompletion innerWhileCompletion, JoinPoint point) {
        GetImageEncryptedMsg encryptedMsg = new GetImageEncryptedMsg();
        encryptedMsg.setImageUuid(imageUuid);
        task.manager.bus.makeTargetServiceIdByResourceUuid(encryptedMsg, "image", imageUuid);
        task.manager.bus.send(encryptedMsg, new CryptoManagerImpl$2$5(task, innerWhileCompletion, new AsyncBackup[0], innerWhileCompletion));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CryptoManagerImpl.java", CryptoManagerImpl$2.class);
        // Descriptors for the two lambda executions wrapped by the async-safe advice, recording
        // their declaring type, parameter types and parameter names.
        processImagesPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$0", "org.fenlario.crypto.datacrypto.CryptoManagerImpl$2", "java.util.concurrent.atomic.AtomicReference:java.util.List:org.fenlario.header.core.PaginateCompletion", "arg0:imageUuids:paginateCompletion", "", "void"), 1011);
        processImagePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$1", "org.fenlario.crypto.datacrypto.CryptoManagerImpl$2", "java.lang.String:org.fenlario.header.core.WhileCompletion", "imageUuid:innerWhileCompletion", "", "void"), 1012);
    }

    static {
        // Runs at class load, so both static parts exist before any instance builds a join point.
        ajc$preClinit();
    }
}
