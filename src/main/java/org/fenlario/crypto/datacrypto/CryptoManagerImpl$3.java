/*
 * Chain task that works through image caches on primary storages whose type is in the outer
 * manager's encryptImageCacheTypes. run counts the matching caches, then pages through them with
 * at most 1000 rows per query. Each page goes to encryptCachePage, which runs a While over the
 * page and calls encryptCache for each cache; encryptCache hands the cache to
 * saveEncryptAfterCreateImageCache. Errors flow back through $3$5 into the While, then through
 * $3$6 into the shared errorCodeHolder. $3$7 finally reports failure or success to the completion
 * and advances the chain. Each entry point passes through several around advices, with AjcClosure
 * classes carrying its arguments.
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
import org.fenlario.core.db.SQL;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.storage.primary.ImageCacheInventory;
import org.fenlario.header.storage.primary.ImageCacheVO;

class CryptoManagerImpl$3 extends ChainTask {
    final CryptoManagerImpl outer;
    private final Completion completion;
    /**
     * Shared with $3$6 and $3$7: a failing page writes a combined error here, and the final
     * completion reads it to choose between fail and success.
     */
    private final AtomicReference errorCodeHolder;
    /**
     * Static join point parts for the lambda$0 and lambda$1 signatures; ajc$preClinit fills them,
     * and encryptCachePage and encryptCache use them to build JoinPoints.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs at class load, so both static parts exist before any instance builds a JoinPoint.
        ajc$preClinit();
    }

    CryptoManagerImpl$3(CryptoManagerImpl outer, AsyncBackup backup, AsyncBackup[] backups, Completion completion, AtomicReference atomicReference) {
        super(backup, backups);
        this.outer = outer;
        this.completion = completion;
        this.errorCodeHolder = atomicReference;
        // The finally makes PassMaskWordsAspect's after advice run even if the thread-context
        // advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    public String getSyncSignature() {
        // Fixed string that getName also returns, so the task's name and its sync signature always
        // match.
        return "start-imageCahe-encrypted";
    }

    public void run(SyncTaskChain syncTaskChain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        // The chain is captured in the closure so that the LogSafeAspect layer and then the paging
        // body receive it.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new CryptoManagerImpl$3$AjcClosure3(new Object[]{this, syncTaskChain}));
    }

    public String getName() {
        return getSyncSignature();
    }

    private void encryptCachePage(AtomicReference errorCodeHolder, List cacheVOS, PaginateCompletion paginateCompletion) {
        // The JoinPoint carries the method's three arguments for AsyncSafeAspect; the closure
        // carries the same values so the body can be called with them.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{errorCodeHolder, cacheVOS, paginateCompletion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new CryptoManagerImpl$3$AjcClosure5(new Object[]{this, errorCodeHolder, cacheVOS, paginateCompletion, joinPoint}), joinPoint);
    }

    private void encryptCache(ImageCacheVO vo, WhileCompletion innerWhileCompletion) {
        // Two-argument form of makeJP, used for the cache row and its per-item completion.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, vo, innerWhileCompletion);
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new CryptoManagerImpl$3$AjcClosure7(new Object[]{this, vo, innerWhileCompletion, joinPoint}), joinPoint);
    }

    static final void run_aroundBody2(CryptoManagerImpl$3 self, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(self, new CryptoManagerImpl$3$AjcClosure1(new Object[]{self, chain}));
    }

    // Encrypts the image caches on primary storages of the configured types, one page at a time
    static final void run_aroundBody0(CryptoManagerImpl$3 self, SyncTaskChain chain) {
        // The count uses the same join and type filter as the paged query below, so the total
        // given to paginate describes the same rows. param binds the configured type collection to
        // the in (:type) list.
        long count = ((Long) SQL.New("select count(1) from ImageCacheVO cache, PrimaryStorageVO storage where cache.primaryStorageUuid = storage.uuid and storage.type in (:type)", Long.class).param("type", self.outer.encryptImageCacheTypes).find()).longValue();
        // limit(1000) caps each page query at 1000 caches; for example, 2500 matching caches can
        // never arrive in a single query.
        SQL sql = SQL.New("select cache from ImageCacheVO cache, PrimaryStorageVO storage where cache.primaryStorageUuid = storage.uuid and storage.type in (:type)", ImageCacheVO.class).param("type", self.outer.encryptImageCacheTypes).limit(1000);
        // Copied into a local for the page lambda; the final completion gets the same reference
        // from the field.
        AtomicReference errorCodeHolder = self.errorCodeHolder;
        // Each page calls encryptCachePage. When paging ends, $3$7 receives the caller's
        // completion and the chain, and both are also listed as its async backups.
        sql.paginate(count, (cacheVOS, paginateCompletion) -> self.encryptCachePage(errorCodeHolder, cacheVOS, paginateCompletion),
                new CryptoManagerImpl$3$7(self, new AsyncBackup[]{self.completion, chain}, self.errorCodeHolder, self.completion, chain));
    }

    static final void lambda$0_aroundBody4(CryptoManagerImpl$3 self, AtomicReference errorCodeHolder, List cacheVOS, PaginateCompletion paginateCompletion, JoinPoint joinPoint) {
        // A fresh While per page handles only that page's caches. Its final handler, $3$6, gets
        // the PaginateCompletion both as its backup and as the completion it advances or ends.
        new While(cacheVOS).each((vo, innerWhileCompletion) -> self.encryptCache((ImageCacheVO) vo, innerWhileCompletion))
                .run(new CryptoManagerImpl$3$6(self, paginateCompletion, new AsyncBackup[0], errorCodeHolder, paginateCompletion));
    }

    static final void lambda$1_aroundBody6(CryptoManagerImpl$3 self, ImageCacheVO vo, WhileCompletion innerWhileCompletion, JoinPoint joinPoint) {
        // Passes null as the first argument and the cache converted to an inventory. $3$5 relays
        // the result into this cache's WhileCompletion, which also serves as its backup.
        self.outer.saveEncryptAfterCreateImageCache(null, ImageCacheInventory.valueOf(vo),
                new CryptoManagerImpl$3$5(self, innerWhileCompletion, new AsyncBackup[0], innerWhileCompletion));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CryptoManagerImpl.java", CryptoManagerImpl$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$0", "org.fenlario.crypto.datacrypto.CryptoManagerImpl$3",
                        "java.util.concurrent.atomic.AtomicReference:java.util.List:org.fenlario.header.core.PaginateCompletion",
                        "arg0:cacheVOS:paginateCompletion", "", "void"), 1110);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$1", "org.fenlario.crypto.datacrypto.CryptoManagerImpl$3",
                        "org.fenlario.header.storage.primary.ImageCacheVO:org.fenlario.header.core.WhileCompletion",
                        "vo:innerWhileCompletion", "", "void"), 1111);
    }
}
