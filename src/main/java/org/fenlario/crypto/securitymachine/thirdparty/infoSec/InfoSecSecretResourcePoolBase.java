/*
 * Updates and key-setting for an InfoSec secret resource pool. An update copies any InfoSec token
 * fields that the message carries onto the pool record. Setting a key runs one shared flow chain.
 * For the Active type it generates tokens on an enabled machine and saves them; for the two
 * encrypt-key types it stores the given value. It then checks that every enabled machine holds the
 * stored token and, only when all pass and the request is not a dry run, marks the machines synced
 * and activates the pool. The nested flows share the generated tokens and the machine lists
 * through SetTokenFlow's fields, so their order matters.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.crypto.securitymachine.ChangeSecurityMachineStatusMsg;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateInfoSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.ChangeSecretResourcePoolStateMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;

import static org.fenlario.core.Platform.operr;

/**
 * Pool behaviour for InfoSec machines; the inherited self is always read through getSelf as an
 * InfoSecSecretResourcePoolVO, so it must hold that subtype.
 */
public class InfoSecSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    protected InfoSecSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        if (!(msg instanceof APIUpdateInfoSecSecretResourcePoolMsg)) {
            return super.updateSecretResourcePool(msg);
        }

        // The cast assumes the base update returns either an InfoSec VO or null.
        InfoSecSecretResourcePoolVO vo = (InfoSecSecretResourcePoolVO) super.updateSecretResourcePool(msg);
        // A null from the base update means no base field was changed, so the InfoSec fields are
        // applied to the in-memory self instead.
        vo = vo == null ? getSelf() : vo;

        APIUpdateInfoSecSecretResourcePoolMsg umsg = (APIUpdateInfoSecSecretResourcePoolMsg) msg;

        if (umsg.getConnectionMode() != null) {
            vo.setConnectionMode(umsg.getConnectionMode());
        }

        if (umsg.getActivatedToken() != null) {
            vo.setActivatedToken(umsg.getActivatedToken());
        }

        if (umsg.getProtectToken() != null) {
            vo.setProtectToken(umsg.getProtectToken());
        }

        if (umsg.getHmacToken() != null) {
            vo.setHmacToken(umsg.getHmacToken());
        }

        return vo;
    }

    /**
     * Cast helper shared by the update and inventory code; it throws ClassCastException if self is
     * another pool type.
     */
    private InfoSecSecretResourcePoolVO getSelf() {
        return (InfoSecSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        // Built from the in-memory self, so it shows what updateSecretResourcePool set even before
        // anything is saved.
        return InfoSecSecretResourcePoolInventory.valueOf(getSelf());
    }

    @Override
    protected void handleApiMessage(APIMessage msg) {
        super.handleApiMessage(msg);
    }

    @Override
    protected void handleLocalMessage(Message msg) {
        super.handleLocalMessage(msg);
    }

    @Override
    protected void heartbeatDetectHook(Completion completion) {
        // reports success without any detection
        completion.success();
    }

    @Override
    public void handleMessage(Message msg) {
        // API messages and internal messages take separate handler paths; both currently defer to
        // the base class.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    @Override
    public String findByKey(SecurityMachineKeyType key) {
        // Reads the stored column for the key type from the database rather than from self, so it
        // sees values saved by the set-token flows. Key types outside the five handled by
        // getDbToken yield null.
        return getDbToken(self.getUuid(), key.toString());
    }

    /**
     * Flow chain for APISetSecurityMachineKeyMsg whose fields are visible to every nested flow.
     * The generated tokens stay null until GenerateTokenFlow succeeds. unsyncedMachineList gathers
     * machines that failed the token check and is the value handed to the completion.
     */
    private class SetTokenFlow extends ShareFlow {
        String generatedActivateToken = null;
        String generatedDataProtectToken = null;
        String generatedHmacToken = null;
        /**
         * Filled only by CheckTokenExistFlow; it stays empty when every machine passed or when no
         * enabled machine exists.
         */
        List<SecurityMachineInventory> unsyncedMachineList = new ArrayList<>();
        /**
         * Replaced by CheckTokenExistFlow's query and then reused by ChangeMachineStatusFlow, so
         * the status change targets exactly the machines that were checked.
         */
        List<InfoSecSecurityMachineVO> checkMachineList = new ArrayList<>();

        private final APISetSecurityMachineKeyMsg msg;
        private final ReturnValueCompletion completion;

        SetTokenFlow(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion completion) {
            this.msg = msg;
            this.completion = completion;
        }

        /**
         * Queries the stored activated token on every call. It is true only when the requested
         * token name equals that stored value; a null stored value compares unequal, so a pool
         * with no token always regenerates. GenerateTokenFlow writes nothing to the database, so
         * both skip checks see the same value and generation and saving run or skip together.
         */
        boolean noNeedToRegenerateToken() {
            String activatedToken = Q.New(InfoSecSecretResourcePoolVO.class)
                    .select(InfoSecSecretResourcePoolVO_.activatedToken)
                    .eq(InfoSecSecretResourcePoolVO_.uuid, msg.getUuid())
                    .findValue();
            
            return msg.getTokenName().equals(activatedToken);
        }

        boolean notActivatePoolOperation() {
            // Any type other than Active counts as a non-activating request. Such a request only
            // runs SaveNonGeneratedTokenFlow, for the encrypt types, and CheckTokenExistFlow.
            return !SecurityMachineKeyType.Active.toString().equals(msg.getType());
        }

        boolean isDryRunTokenCheck() {
            return msg.isDryRun();
        }

        @Override
        public void setup() {
            // The order is required: tokens are generated before they are saved, saved before
            // CheckTokenExistFlow reads them back from the database, and checked before the two
            // status flows read unsyncedMachineList.
            flow(new GenerateTokenFlow(msg));

            flow(new SaveGeneratedTokenFlow(msg));

            flow(new SaveNonGeneratedTokenFlow(msg));

            flow(new CheckTokenExistFlow(msg));

            flow(new ChangeMachineStatusFlow());

            flow(new ChangeResourcePoolStateFlow(msg));

            done(new FlowDoneHandler(completion) {
                @Override
                public void handle(Map data) {
                    // The chain succeeds even when some machines lack the token; those machines
                    // are reported through the returned list, and the two status flows have been
                    // skipped.
                    completion.success(unsyncedMachineList);
                }
            });

            error(new FlowErrorHandler(completion) {
                @Override
                public void handle(ErrorCode errCode, Map data) {
                    completion.fail(errCode);
                }
            });
        }

        /**
         * Creates the pool's tokens on a single enabled machine; the other machines are only
         * checked later.
         */
        class GenerateTokenFlow extends NoRollbackFlow {
            String __name__ = "generate-token";

            private final APISetSecurityMachineKeyMsg msg;

            GenerateTokenFlow(APISetSecurityMachineKeyMsg msg) {
                this.msg = msg;
            }

            @Override
            public boolean skip(Map data) {
                if (notActivatePoolOperation() || noNeedToRegenerateToken()) {
                    return true;
                }
                return false;
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // limit(1) picks one enabled machine of the pool; which one is not ordered here.
                InfoSecSecurityMachineVO vo = Q.New(InfoSecSecurityMachineVO.class)
                        .eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getUuid())
                        .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                        .limit(1).find();

                // The client is closed by try-with-resources. Any exception, including one from
                // the machine lookup, becomes a flow failure instead of escaping the chain.
                try (SecurityMachineClient client = securityMachineMgr.getSecurityMachineClient(self.getModel())) {
                    ErrorableValue<Boolean> response = client.connect(vo.getManagementIp(), vo.getPort(), vo.getPassword());

                    if (!response.isSuccess()) {
                        trigger.fail(operr("the connection to the security machine %s failed during the process of generating the test key because %s", vo.getUuid(), response.error));
                        return;
                    }

                    generateAllTokenAndSetToken(client, vo, trigger);
                } catch (Exception e) {
                    trigger.fail(operr("generate-token failed: %s", e.getMessage()));
                }
            }

            /**
             * The activate token is always generated from the requested name. Protect and HMAC
             * tokens are generated only when the pool has no stored value, where null and empty
             * both count as absent. Otherwise their result stays the ErrorableValue.of(null)
             * placeholder, whose null result makes updateAllTokenInDB keep the stored column. Each
             * failure stops the flow before any shared field is set.
             */
            private void generateAllTokenAndSetToken(SecurityMachineClient client, InfoSecSecurityMachineVO vo, FlowTrigger trigger) {
                ErrorableValue<String> activateTokenRes = client.generateSm4Token(msg.getTokenName());
                if (!activateTokenRes.isSuccess()) {
                    trigger.fail(operr("failed to generate activated token for the security machine %s because %s",
                            vo.getUuid(), activateTokenRes.error));
                    return;
                }

                ErrorableValue<String> dataProtectTokenRes = ErrorableValue.of(null);
                String dataProtectTokenName =  SecretResourcePool.buildDataProtectToken(msg.getUuid());
                String dbDataProtectToken = getDbToken(msg.getUuid(), SecurityMachineKeyType.Protect.toString());
                if (StringUtils.isEmpty(dbDataProtectToken)) {
                    // generate data protect token for secret resource pool
                    dataProtectTokenRes = client.generateDataProtectToken(dataProtectTokenName);
                }

                if (!dataProtectTokenRes.isSuccess()) {
                    trigger.fail(operr("failed to generate dataProtect token %s for the security machine %s because %s",
                            dataProtectTokenName, vo.getUuid(), dataProtectTokenRes.error));
                    return;
                }

                ErrorableValue<String> hmacTokenTokenRes = ErrorableValue.of(null);
                String hmacTokenName = SecretResourcePool.buildHmacToken(msg.getUuid());
                String dbHmacToken = getDbToken(msg.getUuid(), SecurityMachineKeyType.Hmac.toString());
                if (StringUtils.isEmpty(dbHmacToken)) {
                    // generate hmac token for secret resource pool
                    hmacTokenTokenRes = client.generateHmacToken(hmacTokenName);
                }

                if (!hmacTokenTokenRes.isSuccess()) {
                    trigger.fail(operr("failed to generate hmac token %s for the security machine %s because %s",
                            hmacTokenName, vo.getUuid(), hmacTokenTokenRes.error));
                    return;
                }

                // The shared fields are assigned only after all three steps succeed, so
                // SaveGeneratedTokenFlow never sees a partial set from this run.
                generatedActivateToken = activateTokenRes.result;
                generatedDataProtectToken = dataProtectTokenRes.result;
                generatedHmacToken = hmacTokenTokenRes.result;
                trigger.next();
            }
        }

        /**
         * Reply handler for one machine's sync status message. A failed reply with an error is
         * recorded on the While completion, and done is called in every case so the loop always
         * advances.
         */
        class GenerateTokenWhileCallBack extends CloudBusCallBack {

            private final InfoSecSecurityMachineVO vo;
            private final WhileCompletion whileComplection;

            GenerateTokenWhileCallBack(InfoSecSecurityMachineVO vo, WhileCompletion completion) {
                super(completion);
                this.vo = vo;
                this.whileComplection = completion;
            }

            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess() && reply.getError() != null) {
                    logger.debug(String.format("failed to security machine status from %s to %s, because %s",
                            vo.getStatus(), SecurityMachineStatusEvent.sync.toString(), reply.getError()));
                    whileComplection.addError(reply.getError());
                }
                whileComplection.done();
            }
        }

        /**
         * Runs after every status reply has arrived. If any errors were collected, the flow fails
         * with the first one and the rest are dropped; otherwise the chain continues.
         */
        class GenerateTokenWhileDone extends WhileDoneCompletion {

            private final FlowTrigger trigger;

            GenerateTokenWhileDone(FlowTrigger trigger) {
                super(trigger);
                this.trigger = trigger;
            }

            @Override
            public void done(ErrorCodeList errorCodeList) {
                if (!errorCodeList.getCauses().isEmpty()) {
                    trigger.fail(errorCodeList.getCauses().get(0));
                    return;
                }

                trigger.next();
            }
        }

        /**
         * Persists the tokens from GenerateTokenFlow. It uses the same skip test as that flow, so
         * it runs exactly when generation ran.
         */
        class SaveGeneratedTokenFlow extends NoRollbackFlow {
            String __name__ = "save-all-generated-token-to-db";

            private final APISetSecurityMachineKeyMsg msg;

            SaveGeneratedTokenFlow(APISetSecurityMachineKeyMsg msg) {
                this.msg = msg;
            }

            @Override
            public boolean skip(Map data) {
                if (notActivatePoolOperation() || noNeedToRegenerateToken()) {
                    return true;
                }
                return false;
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Null arguments leave their columns untouched; for example, an existing protect
                // token keeps its stored value.
                updateAllTokenInDB(msg.getUuid(), generatedActivateToken, generatedDataProtectToken, generatedHmacToken);
                trigger.next();
            }
        }

        class SaveNonGeneratedTokenFlow extends NoRollbackFlow {
            String __name__ = "save-non-generated-token-to-db";

            private final APISetSecurityMachineKeyMsg msg;

            SaveNonGeneratedTokenFlow(APISetSecurityMachineKeyMsg msg) {
                this.msg = msg;
            }

            @Override
            public boolean skip(Map data) {
                // Runs only for EncryptPublicKey and EncryptSubjectDN. An unknown type string
                // makes Enum.valueOf throw IllegalArgumentException here.
                return !isNonGeneratedKeyType(SecurityMachineKeyType.valueOf(msg.getType()));
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                SecurityMachineKeyType type = SecurityMachineKeyType.valueOf(msg.getType());
                // For a public key, the subject DN is derived first, and both columns are written
                // in one update so they stay consistent.
                if (type.equals(SecurityMachineKeyType.EncryptPublicKey)) {
                    ErrorableValue<String> subjectDN = extractSubjectDNFromPublicKey(msg.getTokenName());
                    if (!subjectDN.isSuccess()) {
                        // The parse error is attached as the cause, so the reason from the machine
                        // is kept.
                        trigger.fail(operr("failed to parse encrypt public key").withCause(subjectDN.error));
                        return;
                    }
                    SQL.New(InfoSecSecretResourcePoolVO.class)
                            .eq(ResourceVO_.uuid, msg.getUuid())
                            .set(InfoSecSecretResourcePoolVO_.encryptPublicKey, msg.getTokenName())
                            .set(InfoSecSecretResourcePoolVO_.encryptSubjectDN, subjectDN.result).update();
                } else if (type.equals(SecurityMachineKeyType.EncryptSubjectDN)) {
                    // A subject DN given on its own is stored without changing the stored public
                    // key.
                    SQL.New(InfoSecSecretResourcePoolVO.class)
                            .eq(ResourceVO_.uuid, msg.getUuid())
                            .set(InfoSecSecretResourcePoolVO_.encryptSubjectDN, msg.getTokenName()).update();
                }
                trigger.next();
            }

            boolean isNonGeneratedKeyType(SecurityMachineKeyType type) {
                if (type == SecurityMachineKeyType.EncryptPublicKey || type == SecurityMachineKeyType.EncryptSubjectDN) {
                    return true;
                }
                return false;
            }

            /**
             * Connects to one enabled machine of the pool and passes the key text as UTF-8 bytes
             * to genericCertificate. It returns the certificate's subject DN string. Connection
             * and parsing failures, and any exception, come back as an error value rather than
             * being thrown.
             */
            ErrorableValue<String> extractSubjectDNFromPublicKey(String publicKey) {
                InfoSecSecurityMachineVO vo = Q.New(InfoSecSecurityMachineVO.class)
                        .eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getUuid())
                        .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                        .limit(1).find();

                try (SecurityMachineClient client = securityMachineMgr.getSecurityMachineClient(self.getModel())) {
                    ErrorableValue<Boolean> response = client.connect(vo.getManagementIp(), vo.getPort(), vo.getPassword());

                    if (!response.isSuccess()) {
                        return ErrorableValue.ofErrorCode(response.error);
                    }

                    ErrorableValue<X509Certificate> certificate = client.genericCertificate(publicKey.getBytes(StandardCharsets.UTF_8));
                    if (!certificate.isSuccess()) {
                        return ErrorableValue.ofErrorCode(certificate.error);
                    }

                    return ErrorableValue.of(certificate.result.getSubjectDN().toString());
                } catch (Exception e) {
                    return ErrorableValue.ofErrorCode(operr(String.format("failed to extract subject DN From public key: %s", e.getMessage())));
                }
            }
        }

        /**
         * Never skipped, so it runs for every key type and for dry runs, and it always reports
         * which enabled machines lack the stored token.
         */
        class CheckTokenExistFlow extends NoRollbackFlow {
            String __name__ = "check-all-security-machine-token-exist";

            private final APISetSecurityMachineKeyMsg msg;

            CheckTokenExistFlow(APISetSecurityMachineKeyMsg msg) {
                this.msg = msg;
            }

            /**
             * Each machine gets its own client, closed after use. A failed connection, a failed
             * existence query or a false result adds the machine to unsyncedMachineList, and the
             * loop goes on. Only a thrown exception aborts the flow. For example, with three
             * machines of which one is unreachable, the list ends with one entry and the chain
             * still continues.
             */
            private void checkTokenAndRecordFailMachines(List<InfoSecSecurityMachineVO> voList, String checkToken, FlowTrigger trigger) {
                for (InfoSecSecurityMachineVO vo : voList) {
                    try (SecurityMachineClient tempClient = securityMachineMgr.getSecurityMachineClient(self.getModel())) {
                        ErrorableValue<Boolean> connectResponse = tempClient.connect(vo.getManagementIp(), vo.getPort(), vo.getPassword());
                        if (!connectResponse.isSuccess()) {
                            logger.debug(String.format("failed to connect client %s[%s:%d], because %s", vo.getUuid(),
                                    vo.getManagementIp(), vo.getPort(), connectResponse.error));
                            unsyncedMachineList.add(SecurityMachineInventory.valueOf(vo));
                            continue;
                        }

                        ErrorableValue<Boolean> existRes = tempClient.isSecretKeyExist(checkToken);

                        // A query error and a reported absence are treated alike: the machine is
                        // counted as unsynced.
                        if (!existRes.isSuccess() || !existRes.result) {
                            logger.debug(String.format("failed to detect the existence of the token[%s] on the security machine %s[%s:%d], because %s",
                                    checkToken, vo.getUuid(), vo.getManagementIp(), vo.getPort(), existRes.error));
                            unsyncedMachineList.add(SecurityMachineInventory.valueOf(vo));
                        }
                    } catch (Exception e) {
                        trigger.fail(operr("check-all-security-machine-token-exist failed: %s", e.getMessage()));
                        return;
                    }
                }
                trigger.next();
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Only enabled machines are checked; disabled ones are ignored and never reported.
                checkMachineList = Q.New(InfoSecSecurityMachineVO.class)
                        .eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getUuid())
                        .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                        .list();

                // The token is read back from the database after the save flows, so for Active it
                // is the newly saved activated token, or the existing one when generation was
                // skipped. For other types it is the stored column for that type.
                checkTokenAndRecordFailMachines(checkMachineList, getDbToken(msg.getUuid(), msg.getType()), trigger);
            }
        }

        /**
         * Marks every checked machine synced. It runs only for an Active request that is not a dry
         * run and in which every machine passed the check.
         */
        class ChangeMachineStatusFlow extends NoRollbackFlow {
            String __name__ = "change-the-status-of-all-security-machines";

            @Override
            public boolean skip(Map data) {
                if (notActivatePoolOperation() || isDryRunTokenCheck() || !unsyncedMachineList.isEmpty()) {
                    return true;
                }
                return false;
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // While sends one message per machine; the loop finishes when every callback has
                // called done, and GenerateTokenWhileDone then decides whether the flow continues
                // or fails.
                new While<>(checkMachineList).each((vo, whileComplection) -> {
                    ChangeSecurityMachineStatusMsg cmsg = new ChangeSecurityMachineStatusMsg();
                    cmsg.setUuid(vo.getUuid());
                    cmsg.setStatusEvent(SecurityMachineStatusEvent.sync.toString());
                    // Routes each message to the securityMachine service by the machine's resource
                    // uuid.
                    bus.makeTargetServiceIdByResourceUuid(cmsg, "securityMachine", cmsg.getSecurityMachineUuid());
                    bus.send(cmsg, new GenerateTokenWhileCallBack(vo, whileComplection));
                }).run(new GenerateTokenWhileDone(trigger));
            }
        }

        /**
         * Activates the pool as the last step, under the same conditions as
         * ChangeMachineStatusFlow, so a pool is activated only after all its machines were marked
         * synced.
         */
        class ChangeResourcePoolStateFlow extends NoRollbackFlow {
            String __name__;

            private final APISetSecurityMachineKeyMsg msg;

            ChangeResourcePoolStateFlow(APISetSecurityMachineKeyMsg msg) {
                this.msg = msg;
                // The flow name carries the pool uuid, so a failure can be traced to the pool.
                __name__ = String.format("change-resource-pool-%s-state", msg.getUuid());
            }

            @Override
            public boolean skip(Map data) {
                if (notActivatePoolOperation() || isDryRunTokenCheck() || !unsyncedMachineList.isEmpty()) {
                    return true;
                }
                return false;
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                ChangeSecretResourcePoolStateMsg cmsg = new ChangeSecretResourcePoolStateMsg();
                cmsg.setUuid(msg.getUuid());
                cmsg.setStateEvent(SecretResourcePoolStateEvent.activate.toString());
                // Routed by the pool's resource uuid to the secretResourcePool service, which
                // applies the activate state event.
                bus.makeTargetServiceIdByResourceUuid(cmsg, "secretResourcePool", cmsg.getSecretResourcePoolUuid());
                bus.send(cmsg, new CloudBusCallBack(trigger) {
                    @Override
                    public void run(MessageReply reply) {
                        // A failed reply fails the whole chain. NoRollbackFlow means the tokens
                        // already saved and the machine statuses already changed stay in place.
                        if (!reply.isSuccess()) {
                            trigger.fail(reply.getError());
                            return;
                        }
                        trigger.next();
                    }
                });
            }
        }
    }

    @Override
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName(String.format("activate-secret-resource-pool-%s", msg.getUuid()));
        chain.then(new SetTokenFlow(msg, completion)).start();
    }

    /**
     * Loads the pool row, overwrites only the non-null token arguments and saves the whole entity.
     * For example, with (t1, null, null) only the activated token changes.
     */
    final void updateAllTokenInDB(String resourcePoolUUid, String generatedActivateToken, String generatedDataProtectToken, String generatedHmacToken) {
        InfoSecSecretResourcePoolVO vo = Q.New(InfoSecSecretResourcePoolVO.class)
                .eq(InfoSecSecretResourcePoolVO_.uuid, resourcePoolUUid)
                .find();
        if (generatedActivateToken != null) {
            vo.setActivatedToken(generatedActivateToken);
        }

        if (generatedDataProtectToken != null) {
            vo.setProtectToken(generatedDataProtectToken);
        }

        if (generatedHmacToken != null) {
            vo.setHmacToken(generatedHmacToken);
        }

        dbf.update(vo);
    }

    /**
     * Maps the type name to one pool column and reads it by uuid. For example, "Hmac" selects the
     * hmacToken column. Enum.valueOf throws for an unknown name, and any constant without a case
     * here returns null.
     */
    final String getDbToken(String resourcePoolUUid, String tokenType) {
        String dbToken = null;

        SecurityMachineKeyType keyType = SecurityMachineKeyType.valueOf(tokenType);
        switch (keyType) {
            case Active:
                dbToken = Q.New(InfoSecSecretResourcePoolVO.class)
                        .select(InfoSecSecretResourcePoolVO_.activatedToken)
                        .eq(ResourceVO_.uuid, resourcePoolUUid).findValue();
                break;
            case Protect:
                dbToken = Q.New(InfoSecSecretResourcePoolVO.class)
                        .select(InfoSecSecretResourcePoolVO_.protectToken)
                        .eq(ResourceVO_.uuid, resourcePoolUUid).findValue();
                break;
            case Hmac:
                dbToken = Q.New(InfoSecSecretResourcePoolVO.class)
                        .select(InfoSecSecretResourcePoolVO_.hmacToken)
                        .eq(ResourceVO_.uuid, resourcePoolUUid).findValue();
                break;
            case EncryptPublicKey:
                dbToken = Q.New(InfoSecSecretResourcePoolVO.class)
                        .select(InfoSecSecretResourcePoolVO_.encryptPublicKey)
                        .eq(ResourceVO_.uuid, resourcePoolUUid).findValue();
                break;
            case EncryptSubjectDN:
                dbToken = Q.New(InfoSecSecretResourcePoolVO.class)
                        .select(InfoSecSecretResourcePoolVO_.encryptSubjectDN)
                        .eq(ResourceVO_.uuid, resourcePoolUUid).findValue();
                break;
            default:
                break;
        }

        return dbToken;
    }

}
