// Stand-in for the platform's backup-storage service with an image store behind it: serves an image's chain over NBD sessions kept in memory.
package org.fenlario.storage.backup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.header.AbstractService;
import org.fenlario.header.image.ImageBackupStorageRefVO;
import org.fenlario.header.image.ImageBackupStorageRefVO_;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.storage.backup.imagestore.CleanupImageNbdChainMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;
import org.springframework.beans.factory.annotation.Autowired;

import static org.fenlario.core.Platform.operr;

public class BackupStorageManagerImpl extends AbstractService {
    // session id -> NBD export names it serves
    private final Map<String, List<String>> sessions = new ConcurrentHashMap<>();

    @Autowired
    private CloudBus bus;

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof ExportImageNbdChainMsg) {
            ExportImageNbdChainMsg emsg = (ExportImageNbdChainMsg) msg;
            ExportImageNbdChainReply reply = new ExportImageNbdChainReply();
            ImageBackupStorageRefVO ref = Q.New(ImageBackupStorageRefVO.class).eq(ImageBackupStorageRefVO_.imageUuid, emsg.getImageUuid())
                    .eq(ImageBackupStorageRefVO_.backupStorageUuid, emsg.getBackupStorageUuid()).find();
            if (ref == null) {
                reply.setError(operr("image[uuid:%s] is not on backup storage[uuid:%s]", emsg.getImageUuid(), emsg.getBackupStorageUuid()));
            } else {
                reply.sessionId = Platform.getUuid();
                reply.backupStorageHostname = "127.0.0.1";
                reply.backupStorageNbdPort = 10809;
                reply.backupStorageInstallPath = ref.getInstallPath();
                reply.backupStorageNbdExportNames = Collections.singletonList(reply.sessionId + ref.getInstallPath());
                sessions.put(reply.sessionId, reply.backupStorageNbdExportNames);
            }
            bus.reply(msg, reply);
        } else if (msg instanceof CleanupImageNbdChainMsg) {
            MessageReply reply = new MessageReply();
            if (sessions.remove(((CleanupImageNbdChainMsg) msg).getSessionId()) == null) {
                reply.setError(operr("no NBD session[%s] is open", ((CleanupImageNbdChainMsg) msg).getSessionId()));
            }
            bus.reply(msg, reply);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    public boolean isExported(String exportName) {
        return sessions.values().stream().anyMatch(names -> names.contains(exportName));
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("storage.backup");
    }
}
