/*
 * Keeps HMAC integrity records for virtual-ID role references, identified by the composite
 * virtualIDUuid::roleUuid::targetAccountUuid. That composite is both the signed data and the
 * resourceUuid of the EncryptionIntegrityVO. Save creates a row keyed by it, and update re-signs
 * the row found under it. The tuple helpers rebuild the same string from the three selected
 * columns. Nothing is done while data protection is disabled.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.Collection;

import javax.persistence.Tuple;

import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.iam2.entity.IAM2VirtualIDRoleRefVO;
import org.fenlario.iam2.entity.IAM2VirtualIDRoleRefVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class IAM2VirtualIDRoleRefIntegrityFactory extends IntegrityBaseFactory {
    private static final CLogger logger = Utils.getLogger(IAM2VirtualIDRoleRefIntegrityFactory.class);

    @Override
    public Class<?> getResourceClass() {
        return IAM2VirtualIDRoleRefVO.class;
    }

    /**
     * Builds the composite, e.g. v1, r1 and a1 give v1::r1::a1; a null part is formatted as the
     * text null.
     */
    public String getEncryptFieldValue(Object entity) {
        IAM2VirtualIDRoleRefVO vo = (IAM2VirtualIDRoleRefVO) entity;
        return String.format("%s::%s::%s", vo.getVirtualIDUuid(), vo.getRoleUuid(), vo.getTargetAccountUuid());
    }

    @Override
    public void doIntegrityAfterSaveDbRecord(Object entity) {
        //  securityMachine not create
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            return;
        }

        // This is computed before the try, so a ClassCastException from the cast propagates to the
        // caller.
        String originalValue = getEncryptFieldValue(entity);
        try {
            ErrorableValue<String> result = encryptFacade.encrypt(originalValue, EncryptType.HMAC.toString());
            if (!result.isSuccess()) {
                logger.warn(String.format("do integrity after save db record %s[uuid:%s] error, because %s",
                        getResourceType(), originalValue, result.error));
                return;
            }

            EncryptionIntegrityVO integrityVO = new EncryptionIntegrityVO();
            integrityVO.setResourceType(getResourceType());
            integrityVO.setSignedText(result.result);
            // The composite is stored as resourceUuid, so later lookups must rebuild exactly the
            // same string.
            integrityVO.setResourceUuid(originalValue);
            dbf.persist(integrityVO);
        } catch (Exception exception) {
            logger.error(String.format("do integrity after save db record exception: %s", exception.getMessage()));
        }
    }

    @Override
    public void doIntegrityAfterUpdateDbRecord(Object entity) {
        //  securityMachine not create
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            return;
        }
        String originalValue = getEncryptFieldValue(entity);
        // Because the key equals the signed data, changing any of the three fields gives a new
        // key. The lookup then finds no row and logs an error instead of re-signing.
        EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class)
                .eq(EncryptionIntegrityVO_.resourceUuid, originalValue)
                .eq(EncryptionIntegrityVO_.resourceType, getResourceType())
                .find();
        if (vo == null) {
            logger.error(String.format("%s[%s] is not encrypt", getResourceType(), originalValue));
            return;
        }

        try {
            ErrorableValue<String> result = encryptFacade.encrypt(originalValue, EncryptType.HMAC.toString());
            if (!result.isSuccess()) {
                logger.warn(String.format("do integrity after update db record %s[uuid:%s] error, because %s",
                        getResourceType(), originalValue, result.error));
                return;
            }

            vo.setSignedText(result.result);
            dbf.update(vo);
        } catch (Exception exception) {
            logger.error(String.format("do integrity after update db record exception: %s", exception.getMessage()));
        }
    }

    @Override
    protected Collection<Tuple> fetchItemsToEncrypt() {
        // The column order must match the positional get(0), get(1) and get(2) used when
        // rebuilding the composite.
        return Q.New(IAM2VirtualIDRoleRefVO.class)
                .select(IAM2VirtualIDRoleRefVO_.virtualIDUuid, IAM2VirtualIDRoleRefVO_.roleUuid, IAM2VirtualIDRoleRefVO_.targetAccountUuid)
                .listTuple();
    }

    @Override
    protected String retrieveDataForIntegrityVerification(Tuple item) {
        // Rebuilds the same composite as getEncryptFieldValue, using tuple positions instead of
        // entity getters.
        return String.format("%s::%s::%s", item.get(0), item.get(1), item.get(2));
    }

    @Override
    protected String retrieveResourceUuid(Tuple item) {
        // For this type the resource uuid is identical to the signed data.
        return retrieveDataForIntegrityVerification(item);
    }

    @Override
    protected String extractDataFromResourceUuid(String uuid) {
        // The key already is the data, so no database read is needed.
        return uuid;
    }
}
