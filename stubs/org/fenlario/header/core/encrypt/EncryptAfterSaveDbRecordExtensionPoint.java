// Stand-in for the platform's hook called after a resource with encrypted columns is saved or updated.
package org.fenlario.header.core.encrypt;

import org.fenlario.header.vo.ResourceVO;

public interface EncryptAfterSaveDbRecordExtensionPoint {
    void encryptAfterSaveDbRecord(ResourceVO resourceVO);

    void encryptAfterUpdateDbRecord(ResourceVO resourceVO);
}
