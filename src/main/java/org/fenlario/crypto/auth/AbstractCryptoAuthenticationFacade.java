/*
 * Base class for crypto authentication facades: it connects to a security machine for the resource
 * pool of the current authentication and uses it to parse certificate strings.
 * initSecurityMachineClient resolves the pool, checks that its stored model matches the subclass's
 * getSetting(), and connects. parseCertificate builds on that client, runs the configurable
 * certificate checker, and turns failures into error values through createErrorCodeOnDecryptFail.
 * The setters fill shared fields that change how checks and errors behave, so they should be
 * called before the facade is used.
 */
package org.fenlario.crypto.auth;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.ccs.CCSCertificateErrors;
import org.fenlario.crypto.datatype.CCSCertificateStruct;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.SecurityMachineManager;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.identity.IdentityErrors;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecretResourcePoolVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

@Configurable(
        preConstruction = true,
        autowire = Autowire.BY_TYPE
)
public abstract class AbstractCryptoAuthenticationFacade implements CryptoAuthenticationFacade {
	private static final CLogger logger = Utils.getLogger(AbstractCryptoAuthenticationFacade.class);

    protected List<String> systemTags;
    /**
     * The default checker returns null, which means no error, so plain text passes until a real
     * checker is set.
     */
    protected Function<String, ErrorCode> plainTextChecker = plainText -> null;
    /**
     * A null ErrorCode from this checker lets parseCertificate return the parsed struct, so by
     * default every parsed certificate is accepted.
     */
    protected Function<CCSCertificateStruct, ErrorCode> certificateChecker = certificate -> null;
    /**
     * Null until set; while null, createErrorCodeOnDecryptFail falls back to the default creator
     * passed in for each case.
     */
    protected UnaryOperator<ErrorCode> errorCreator;

    @Autowired
    protected SecurityMachineManager securityMachineManager;

    /**
     * Passes this instance to the bean-configurer aspect's before advice, so the preConstruction
     * autowiring fills securityMachineManager before subclass constructor bodies run.
     */
    protected AbstractCryptoAuthenticationFacade() {
        ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
    }

    /**
     * Supplies resourcePoolType, which initSecurityMachineClient compares with the model stored
     * for the pool.
     */
    protected abstract CryptoAuthenticationHelper.AuthSupportSetting getSetting();

    @Override
    public void setSystemTags(List<String> tags) {
        systemTags = tags;
    }

    @Override
    public void setPlainTextChecker(Function<String, ErrorCode> plainTextChecker) {
        this.plainTextChecker = plainTextChecker;
    }

    @Override
    public void setCertificateChecker(Function<CCSCertificateStruct, ErrorCode> certificateChecker) {
        this.certificateChecker = certificateChecker;
    }

    @Override
    public void setErrorCreatorOnDecryptFail(UnaryOperator<ErrorCode> errorCreator) {
        this.errorCreator = errorCreator;
    }

    /**
     * Returns a connected client, or throws OperationFailureException when the pool uuid is
     * missing, the pool has no model, the model differs from the setting, or the connection fails;
     * the caller must close the client, as parseCertificate does.
     */
    public SecurityMachineClient initSecurityMachineClient() {
        CryptoAuthenticationHelper.AuthSupportSetting setting = getSetting();

        String resourceUuid = CryptoAuthenticationHelper.currentResourcePoolUuid();
        if (resourceUuid == null) {
            throw new OperationFailureException(Platform.operr("the identity authentication does not specify the resource pool to provide the service"));
        }
        logger.debug(String.format("the resourcePoolUuid required for authentication is %s", resourceUuid));

        // Reads only the model column of the pool whose uuid matches; a null result is treated as
        // no such pool.
        String model = Q.New(SecretResourcePoolVO.class)
                .select(SecretResourcePoolVO_.model)
                .eq(ResourceVO_.uuid, resourceUuid)
                .findValue();
        if (model == null) {
            throw new OperationFailureException(Platform.operr("failed to find model for secretResourcePool [%s]", resourceUuid));
        }

        // A pool that exists but has a different model is rejected, so each subclass only talks to
        // its own machine type.
        if (!model.equals(setting.resourcePoolType)) {
            throw new OperationFailureException(Platform.operr("wrong secret resource pool model, expect %s, actual %s", setting.resourcePoolType, model));
        }

        SecurityMachineClient securityMachineClient = securityMachineManager.getSecurityMachineClient(model);
        // The model picks the client implementation, while the uuid picks which pool it connects
        // to.
        ErrorableValue conn = securityMachineClient.connect(resourceUuid);
        if (!conn.isSuccess()) {
            throw new OperationFailureException(Platform.operr("failed to connect remote crypto server").withCause(conn.error));
        }
        return securityMachineClient;
    }

    @Override
    public ErrorableValue<CCSCertificateStruct> parseCertificate(String certStr) {
        // Try-with-resources closes the client on every return path, including the error returns.
        try (SecurityMachineClient securityMachineClient = initSecurityMachineClient()) {
            // A null certStr raises an exception here that the catch below turns into an error
            // value; the bytes use the platform default charset.
            ErrorableValue<X509Certificate> certificate =  securityMachineClient.genericCertificate(certStr.getBytes());
            if (certificate.isSuccess()) {
                // The struct is built once for the checker and built again for the returned value.
                ErrorCode errorCode = certificateChecker.apply(CryptoAuthenticationHelper.generateCSSStruct(certificate.result));
                return errorCode == null ? ErrorableValue.of(CryptoAuthenticationHelper.generateCSSStruct(certificate.result)) : ErrorableValue.ofErrorCode(errorCode);
            } else {
                // A failed parse uses the injected errorCreator if one is set, otherwise a
                // certificate-parsing error that wraps the raw error.
                return ErrorableValue.ofErrorCode(createErrorCodeOnDecryptFail(certificate.error, this::createErrorCodeOnCertificateDecryptFail));
            }
        } catch (Exception e) {
            // Exceptions from initSecurityMachineClient, such as a missing pool, a wrong model or
            // a failed connection, end here, so parseCertificate reports them as an error value
            // instead of throwing.
            logger.debug(String.format("parseCertificate failed, because %s", e.getMessage()));
            return ErrorableValue.ofErrorCode(Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_AUTH_SOURCE_NOT_EXISTS, "parseCertificate failed: %s", e.getMessage()));
        }
    }

    /**
     * An injected errorCreator overrides the default for every failure kind; defaultCreator is
     * used only when none is set.
     */
    protected ErrorCode createErrorCodeOnDecryptFail(ErrorCode rawError, UnaryOperator<ErrorCode> defaultCreator) {
        return errorCreator == null ? defaultCreator.apply(rawError) : errorCreator.apply(rawError);
    }

    protected ErrorCode createErrorCodeOnAuthBundleDecryptFail(ErrorCode ec) {
        // The check uses the root cause's code, so a missing-machine error nested under other
        // errors still maps to the server-error code.
        if (SecurityMachineErrors.NO_AVAILABLE_MACHINES.code.equals(ec.rootCause().getCode())) {
            return Platform.err(IdentityErrors.ADDITION_AUTHENTICATION_SERVER_ERROR, "additional authentication server raise an error");
        } else {
            return Platform.err(IdentityErrors.ADDITION_AUTHENTICATION_FAIL, "additional authentication failed");
        }
    }

    protected ErrorCode createErrorCodeOnCertificateDecryptFail(ErrorCode ec) {
        // Keeps the raw error as the cause, so the reason from the security machine is not lost.
        return Platform.err(CCSCertificateErrors.CCS_CERTIFICATE_PARSING_ERROR, "failed to parse certificate")
                .withCause(ec);
    }
}
