package org.fenlario.crypto.datacrypto.integrity;

import org.fenlario.iam2.entity.IAM2VirtualIDVO;

/**
 * Binds the inherited integrity handling to IAM2VirtualIDVO rows; nothing is overridden.
 */
public class IAM2VirtualIDIntegrityFactory extends IntegrityBaseFactory {
    @Override
    public Class<?> getResourceClass() {
        return IAM2VirtualIDVO.class;
    }

}
