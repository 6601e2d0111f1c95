/*
 * Flow step without rollback that passes encrypt, the host UUID and the image cache to
 * CryptoManagerImpl through access$4. It has no skip() override here, and its trigger advances or
 * fails only through the CryptoManagerImpl$9$1 completion.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.storage.primary.ImageCacheInventory;

class CryptoManagerImpl$9 extends NoRollbackFlow
{

    CryptoManagerImpl$9(CryptoManagerImpl cryptomanagerimpl, String s, String s1, ImageCacheInventory imagecacheinventory)
    {
        this$0 = cryptomanagerimpl;
        encrypt = s;
        hostUuid = s1;
        inventory = imagecacheinventory;
        super();
    }

    public void run(FlowTrigger flowtrigger, Map map)
    {
        // flowtrigger serves both as the AsyncBackup argument and as the completion's trigger,
        // with an empty backup array.
        CryptoManagerImpl.access$4(this$0, encrypt, hostUuid, inventory, new CryptoManagerImpl$9$1(this, flowtrigger, new AsyncBackup[0], flowtrigger));
    }

    private final String encrypt;
    private final String hostUuid;
    private final ImageCacheInventory inventory;
    final CryptoManagerImpl this$0;

}
