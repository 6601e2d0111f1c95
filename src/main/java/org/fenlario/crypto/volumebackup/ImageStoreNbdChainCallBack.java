/*
 * Cloud bus callback that checks an NBD chain export reply from backup storage before passing it
 * on. run applies the thread context advice and the async backup advice, then reaches processReply
 * through its closure. processReply forwards bus errors and rejects an export that lacks any
 * connection detail. Otherwise it gives the typed reply to the ReturnValueCompletion.
 */
package org.fenlario.crypto.volumebackup;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;

class ImageStoreNbdChainCallBack extends CloudBusCallBack {
    final ZbsVolumeBackupImageDownloadHandler handler;

    /**
     * Raw ReturnValueCompletion. Each path in processReply calls it exactly once and then returns,
     * either with the ExportImageNbdChainReply or with an error.
     */
    private final ReturnValueCompletion completion;
    /**
     * Used only for the backup storage uuid in the incomplete-export error.
     */
    private final DownloadExternalPrimaryStorageEncryptedImageMsg downloadMsg;

    ImageStoreNbdChainCallBack(ZbsVolumeBackupImageDownloadHandler handler, AsyncBackup backup, AsyncBackup[] otherBackups, ReturnValueCompletion completion, DownloadExternalPrimaryStorageEncryptedImageMsg downloadMsg) {
        super(backup, otherBackups);
        this.handler = handler;
        this.completion = completion;
        this.downloadMsg = downloadMsg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override // org.fenlario.core.cloudbus.CloudBusCallBack
    public void run(MessageReply reply) {
        // restore the thread context, then run the body under the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new ImageStoreNbdChainCallBack$AjcClosure1(new Object[]{this, reply}));
    }

    static final void processReply(ImageStoreNbdChainCallBack o, MessageReply reply) {
        if (!reply.isSuccess()) {
            o.completion.fail(reply.getError());
            return;
        }
        // castReply is reached only for successful replies, and the cast assumes backup storage
        // answered with an ExportImageNbdChainReply.
        ExportImageNbdChainReply exported = (ExportImageNbdChainReply) reply.castReply();
        // Every field the later download needs must be present. A blank hostname or session id, a
        // port of 0 or below, or a null or empty export name list all count as incomplete; for
        // example, port 0 with one export name still fails here.
        if (StringUtils.isBlank(exported.getHostname())
                || StringUtils.isBlank(exported.getSessionId())
                || exported.getPort() <= 0
                || exported.getExportNames() == null
                || exported.getExportNames().isEmpty()) {
            o.completion.fail(Platform.operr("backup storage[uuid:%s] returned incomplete NBD chain export for encrypted ZBS ImageStore download", o.downloadMsg.getBackupStorageUuid()));
            return;
        }
        o.completion.success(exported);
    }
}
