/*
 * Keeps HMAC integrity records for IAM2 virtual ID attribute values while data protection is
 * enabled. Only attributes whose name is among the column values registered in
 * EncryptFacadeImpl.covertSubClasses for this resource type are covered. After a save it HMACs the
 * attribute value and persists a new EncryptionIntegrityVO keyed by the attribute uuid and
 * resource type. After an update it finds that row and replaces its signed text. The bulk fetch
 * and the single lookup both read the attribute's value column.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptFacadeImpl;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.core.encrypt.CovertSubClass;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO_;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.iam2.entity.AttributeType;
import org.fenlario.iam2.entity.IAM2AttributeAO_;
import org.fenlario.iam2.entity.IAM2VirtualIDAttributeVO;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class IAM2VirtualIDAttributeIntegrityFactory extends IntegrityBaseFactory {
    private static final CLogger logger = Utils.getLogger(IAM2VirtualIDAttributeIntegrityFactory.class);
    @Autowired
    private EncryptFacadeImpl encryptFacade;
    @Autowired
    private DatabaseFacade dbf;

    /**
     * Collects the columnValue of every registered covert subclass whose class simple name equals
     * this factory's resource type and whose columnName is non-empty. The set is rebuilt on each
     * call, so every check rescans covertSubClasses.
     */
    public Set<String> getIntegrityColumnValues() {
        return EncryptFacadeImpl.covertSubClasses.stream()
                .filter(subClass -> subClass.classSimpleName().equals(getResourceType())
                && !subClass.columnName().isEmpty())
                .map(CovertSubClass::columnValue)
                .collect(Collectors.toSet());
    }

    @Override
    public Class<?> getResourceClass() {
        return IAM2VirtualIDAttributeVO.class;
    }

    private boolean isIntegrityColumnValues(String columnValue) {
        return getIntegrityColumnValues().contains(columnValue);
    }

    /**
     * Data protection is checked first; when it is off, the attribute name is never examined. An
     * attribute whose name is not an integrity column value is also skipped.
     */
    private boolean isSkipDoIntegrityForIAM2VirtualIDAttributeVO(IAM2VirtualIDAttributeVO vo) {
        //  securityMachine not create
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            return true;
        }

        if (!isIntegrityColumnValues(vo.getName())) {
            return true;
        }

        return false;
    }

    @Override
    public void doIntegrityAfterSaveDbRecord(Object entity) {
        // The cast sits outside the try block, so a non-attribute entity raises ClassCastException
        // to the caller.
        IAM2VirtualIDAttributeVO virtualIDAttributeVO = (IAM2VirtualIDAttributeVO) entity;

        if (isSkipDoIntegrityForIAM2VirtualIDAttributeVO(virtualIDAttributeVO)) {
            return;
        }

        try {
            // The HMAC is taken over the attribute value only. A failed result is logged as a
            // warning, and no integrity row is written.
            ErrorableValue<String> result = encryptFacade.encrypt(virtualIDAttributeVO.getValue(), EncryptType.HMAC.toString());
            if (!result.isSuccess()) {
                logger.warn(String.format("do integrity after save db record %s[uuid:%s] error, because %s",
                        getResourceType(), virtualIDAttributeVO.getUuid(), result.error));
                return;
            }

            EncryptionIntegrityVO integrityVO = new EncryptionIntegrityVO();
            integrityVO.setResourceType(getResourceType());
            integrityVO.setSignedText(result.result);
            // The row is keyed by the attribute uuid plus resource type, which is what the update
            // path looks up.
            integrityVO.setResourceUuid(virtualIDAttributeVO.getUuid());
            dbf.persist(integrityVO);
        } catch (Exception exception) {
            logger.error(String.format("do integrity after save db record exception: %s", exception.getMessage()));
        }
    }

    @Override
    public void doIntegrityAfterUpdateDbRecord(Object entity) {
        IAM2VirtualIDAttributeVO virtualIDAttributeVO = (IAM2VirtualIDAttributeVO) entity;
        if (isSkipDoIntegrityForIAM2VirtualIDAttributeVO(virtualIDAttributeVO)) {
            return;
        }

        // If no row exists for this uuid and type, the update is logged as an error and no row is
        // created in its place.
        EncryptionIntegrityVO vo = Q.New(EncryptionIntegrityVO.class)
                .eq(EncryptionIntegrityVO_.resourceUuid, virtualIDAttributeVO.getUuid())
                .eq(EncryptionIntegrityVO_.resourceType, getResourceType())
                .find();
        if (vo == null) {
            logger.error(String.format("%s[%s] is not encrypt", getResourceType(), virtualIDAttributeVO.getUuid()));
            return;
        }

        try {
            ErrorableValue<String> result = encryptFacade.encrypt(virtualIDAttributeVO.getValue(), EncryptType.HMAC.toString());
            if (!result.isSuccess()) {
                logger.warn(String.format("do integrity after update db record %s[uuid:%s] error, because %s",
                        getResourceType(), virtualIDAttributeVO.getUuid(), result.error));
                return;
            }

            // Only the signed text changes; the uuid and resource type stay as written on save.
            vo.setSignedText(result.result);
            dbf.update(vo);
        } catch (Exception exception) {
            logger.error(String.format("do integrity after update db record exception: %s", exception.getMessage()));
        }
    }

    @Override
    protected Collection<Tuple> fetchItemsToEncrypt() {
        // Selects uuid then value, in that order, for Customized-type attributes whose name is an
        // integrity column value.
        return Q.New(IAM2VirtualIDAttributeVO.class)
                .select(IAM2AttributeAO_.uuid, IAM2AttributeAO_.value)
                .eq(IAM2AttributeAO_.type, AttributeType.Customized)
                .in(IAM2AttributeAO_.name, getIntegrityColumnValues())
                .listTuple();
    }

    @Override
    protected String extractDataFromResourceUuid(String uuid) {
        // Reads the stored value for one attribute uuid, which is the same text that the save path
        // HMACs.
        return Q.New(IAM2VirtualIDAttributeVO.class)
                .select(IAM2AttributeAO_.value)
                .eq(IAM2AttributeAO_.uuid, uuid)
                .findValue();

    }
}
