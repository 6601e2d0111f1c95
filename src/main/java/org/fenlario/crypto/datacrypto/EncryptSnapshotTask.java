/*
 * Walks every VolumeSnapshotVO row in pages, asks the snapshot service for each snapshot's encrypt
 * text, and ends by calling success or fail on the caller's Completion before moving the
 * SyncTaskChain on. run restores the thread context and passes through the async backup aspect,
 * then the log-safe aspect via runGuarded, before runBody starts the paginated query. Each page
 * goes to encryptSnapshots and each row to encryptSnapshot, both wrapped by AsyncSafeAspect, and
 * each row sends one bus message answered by EncryptSnapshotReplyCallback. Errors are carried
 * between pages in a shared AtomicReference that SnapshotEncryptBatchCompletion fills and
 * SnapshotEncryptFinalCompletion reads.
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
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedMsg;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;

class EncryptSnapshotTask extends ChainTask {
    /**
     * Caller's completion; it is told the outcome only by SnapshotEncryptFinalCompletion, after
     * paging ends.
     */
    private final Completion completion;
    /**
     * Package-visible so the reply callback can reach the manager's bus, encrypt and dbf members.
     */
    final CryptoManagerImpl manager;
    /**
     * Static join-point parts for the two private methods, built once in initJoinPoints and used
     * to make a JoinPoint on every call.
     */
    private static JoinPoint.StaticPart encryptSnapshotsJoinPoint;
    private static JoinPoint.StaticPart encryptSnapshotJoinPoint;

    static {
        // Must run before any encryptSnapshots or encryptSnapshot call, since both build their
        // JoinPoint from these static parts.
        initJoinPoints();
    }

    EncryptSnapshotTask(CryptoManagerImpl manager, AsyncBackup inner, AsyncBackup[] otherBackups, Completion completion) {
        super(inner, otherBackups);
        this.manager = manager;
        this.completion = completion;
        // The finally lets the mask-words advice run even if the thread-context advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    @Override
    public String getSyncSignature() {
        return "start-sanpShot-encrypt";
    }

    @Override
    public void run(SyncTaskChain chain) {
        // restore the thread context, then run the body under the async backup and log-safe aspects
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        // EncryptSnapshotTaskClosure3 calls runGuarded, so the log-safe layer sits inside the
        // async backup layer around runBody.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
                new EncryptSnapshotTaskClosure3(new Object[]{this, chain}));
    }

    static final void runBody(EncryptSnapshotTask task, SyncTaskChain chain) {
        // Shared across all pages: null means no page has failed; a failing page stores its
        // combined error here, replacing any earlier one.
        AtomicReference errorCodeHolder = new AtomicReference<>(null);

        // Counts all snapshots up front; paginate gets this total together with the 250-row page
        // limit.
        long count = Q.New(VolumeSnapshotVO.class).count();
        // Each page of rows goes to encryptSnapshots with a PaginateCompletion; when paging ends,
        // SnapshotEncryptFinalCompletion reports to the caller and advances the chain, and both
        // are also passed to it as backups.
        SQL.New("select snap from VolumeSnapshotVO snap", VolumeSnapshotVO.class)
                .limit(250)
                .paginate(count, (vos, completion) -> task.encryptSnapshots(errorCodeHolder, vos, completion),
                        new SnapshotEncryptFinalCompletion(task,
                                new AsyncBackup[]{task.completion, chain},
                                errorCodeHolder, task.completion, chain));
    }

    static final void runGuarded(EncryptSnapshotTask task, SyncTaskChain chain) {
        // Called from EncryptSnapshotTaskClosure3; the log-safe around-advice proceeds through
        // EncryptSnapshotTaskClosure1 into runBody.
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
                new EncryptSnapshotTaskClosure1(new Object[]{task, chain}));
    }

    @Override
    public String getName() {
        return getSyncSignature();
    }

    private void encryptSnapshots(AtomicReference errorCodeHolder, List<VolumeSnapshotVO> snapshotVOS, PaginateCompletion paginateCompletion) {
        // run the body under the async safe aspect
        JoinPoint point = Factory.makeJP(encryptSnapshotsJoinPoint, this, this,
                new Object[]{errorCodeHolder, snapshotVOS, paginateCompletion});
        // EncryptSnapshotTaskClosure5 unpacks this, the three arguments and the join point into
        // encryptSnapshotsBody.
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new EncryptSnapshotTaskClosure5(new Object[]{this, errorCodeHolder, snapshotVOS, paginateCompletion, point}),
                point);
    }

    static final void encryptSnapshotsBody(EncryptSnapshotTask task, AtomicReference errorCodeHolder, List<VolumeSnapshotVO> snapshotVOS,
            PaginateCompletion paginateCompletion, JoinPoint point) {
        // Runs encryptSnapshot for each row of the page, then SnapshotEncryptBatchCompletion picks
        // done or allDone for paginate. Example: if 1 of 250 snapshots fails, the loop's error
        // list is non-empty, the holder gets the combined error and paging is told allDone.
        new While<>(snapshotVOS).each((snap, innerWhileCompletion) -> task.encryptSnapshot(snap, innerWhileCompletion))
                .run(new SnapshotEncryptBatchCompletion(task, paginateCompletion, new AsyncBackup[]{},
                        errorCodeHolder, paginateCompletion));
    }

    private void encryptSnapshot(VolumeSnapshotVO snap, WhileCompletion innerWhileCompletion) {
        // run the body under the async safe aspect
        JoinPoint point = Factory.makeJP(encryptSnapshotJoinPoint, this, this, snap, innerWhileCompletion);
        // EncryptSnapshotTaskClosure7 unpacks this, the snapshot, the loop completion and the join
        // point into encryptSnapshotBody.
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new EncryptSnapshotTaskClosure7(new Object[]{this, snap, innerWhileCompletion, point}),
                point);
    }

    static final void encryptSnapshotBody(EncryptSnapshotTask task, VolumeSnapshotVO snap, WhileCompletion innerWhileCompletion,
            JoinPoint point) {
        GetVolumeSnapshotEncryptedMsg encryptMsg = new GetVolumeSnapshotEncryptedMsg();
        encryptMsg.setSnapshotUuid(snap.getUuid());
        encryptMsg.setPrimaryStorageUuid(snap.getPrimaryStorageUuid());
        encryptMsg.setPrimaryStorageInstallPath(snap.getPrimaryStorageInstallPath());
        // Routes the message to the snapshot.volume service picked by the snapshot uuid; this has
        // to happen before send.
        task.manager.bus.makeTargetServiceIdByResourceUuid(encryptMsg, "snapshot.volume", snap.getUuid());
        // The loop completion is both the callback's backup and the completion it signals, so this
        // snapshot's step finishes only when its reply is handled.
        task.manager.bus.send(encryptMsg, new EncryptSnapshotReplyCallback(task, innerWhileCompletion, new AsyncBackup[]{}, innerWhileCompletion));
    }

    private static void initJoinPoints() {
        // Describes both private methods as method-execution join points with their declaring
        // type, parameter types and names and void return, for the JoinPoints handed to
        // AsyncSafeAspect.
        Factory factory = new Factory("CryptoManagerImpl.java", EncryptSnapshotTask.class);
        encryptSnapshotsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "encryptSnapshots", "org.fenlario.crypto.datacrypto.EncryptSnapshotTask",
                        "java.util.concurrent.atomic.AtomicReference:java.util.List:org.fenlario.header.core.PaginateCompletion",
                        "errorCodeHolder:snapshotVOS:paginateCompletion", "", "void"), 924);
        encryptSnapshotJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "encryptSnapshot", "org.fenlario.crypto.datacrypto.EncryptSnapshotTask",
                        "org.fenlario.header.storage.snapshot.VolumeSnapshotVO:org.fenlario.header.core.WhileCompletion",
                        "snap:innerWhileCompletion", "", "void"), 925);
    }
}
