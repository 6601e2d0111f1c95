/*
 * Flow step without rollback that runs only when the image cache has no encryption value. It then
 * logs a warning and asks CryptoManagerImpl to save encryption for the new image cache on the
 * given host. The step's trigger moves on or fails only through the CryptoManagerImpl$8$1
 * completion passed to that save.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.storage.primary.ImageCacheInventory;

class CryptoManagerImpl$8 extends NoRollbackFlow
{

    CryptoManagerImpl$8(CryptoManagerImpl cryptomanagerimpl, String s, ImageCacheInventory imagecacheinventory, String s1)
    {
        this$0 = cryptomanagerimpl;
        encrypt = s;
        inventory = imagecacheinventory;
        hostUuid = s1;
        super();
    }

    public boolean skip(Map map)
    {
        // Null or empty encrypt returns false and lets run() execute; any non-empty value skips
        // the step.
        return StringUtils.isNotEmpty(encrypt);
    }

    public void run(FlowTrigger flowtrigger, Map map)
    {
        CryptoManagerImpl.logger.warn(String.format("the image cache[id:%s] is not encrypted", new Object[] {
            Long.valueOf(inventory.getId())
        }));
        // flowtrigger fills both the AsyncBackup argument and the completion's trigger field, and
        // the backup array is empty.
        this$0.saveEncryptAfterCreateImageCache(hostUuid, inventory, new CryptoManagerImpl$8$1(this, flowtrigger, new AsyncBackup[0], flowtrigger));
    }

    private final ImageCacheInventory inventory;
    private final String encrypt;
    private final String hostUuid;
    final CryptoManagerImpl this$0;

}
