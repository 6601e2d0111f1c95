/*
 * Registers the classpath file zstack.properties for SHA-256 integrity verification on management
 * nodes by sending AddIntegrityVerificationFileMsg to each node's crypto service over the cloud
 * bus. doIntegrityVerification loops over every management node UUID from the database and reports
 * the first error to its completion. upgradeExtension registers only the current node, and only
 * when data protection is enabled and no record exists yet. Both paths build the message the same
 * way: node type "managementNode", hex type "sha256" and the file path resolved on this process's
 * classpath.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.encrypt.EncryptFacade;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.encrypt.AddIntegrityVerificationFileMsg;
import org.fenlario.header.core.encrypt.FileIntegrityVerificationVO;
import org.fenlario.header.core.encrypt.FileIntegrityVerificationVO_;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.managementnode.ManagementNodeVO;
import org.fenlario.header.managementnode.ManagementNodeVO_;
import org.fenlario.header.message.MessageReply;
import org.fenlario.utils.ShellUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.utils.path.PathUtil;

public class PropertiesFileIntegrityFactory implements IntegrityVerificationResourceFactory {
    final static CLogger logger = Utils.getLogger(PropertiesFileIntegrityFactory.class);
    @Autowired
    private CloudBus bus;
    @Autowired
    private EncryptFacade encryptFacade;

    @Override
    public String getResourceType() {
        // This is the resource type string the upgrade log lines include.
        return "zstack.properties";
    }

    @Override
    public void doIntegrityVerification(Integer integrityDataRangeInDays, Completion completion) {
        List<String> mnUuids = Q.New(ManagementNodeVO.class)
                .select(ManagementNodeVO_.uuid)
                .listValues();
        // Sorting makes the node order the same on every run, so which node's error is reported
        // first is reproducible.
        Collections.sort(mnUuids);
        new While<>(mnUuids)
                .each(this::addIntegrityVerificationForNode)
                .run(new WhileDoneCompletion(completion) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        if (!errorCodeList.getCauses().isEmpty()) {
                            // Only the first cause reaches the caller; any other errors in the
                            // list are dropped.
                            completion.fail(errorCodeList.getCauses().get(0));
                            return;
                        }
                        completion.success();
                    }
                });
    }

    @Override
    public void doCheckBatchResourceIntegrity(List<String> resourceUuids, ReturnValueCompletion<Map<String, Boolean>> returnValueCompletion) {
        // No per-resource check is done: the caller always receives a null map, not an empty one.
        returnValueCompletion.success(null);
    }

    /**
     * Keyed on this node's server id and the resolved classpath path, so a record for another node
     * or another path does not count.
     */
    private boolean isPropertiesFileIntegrityExists() {
        return Q.New(FileIntegrityVerificationVO.class)
                .eq(FileIntegrityVerificationVO_.nodeType, "managementNode")
                .eq(FileIntegrityVerificationVO_.nodeUuid, Platform.getManagementServerId())
                .eq(FileIntegrityVerificationVO_.path, PathUtil.findFileOnClassPath("zstack.properties", true).getPath())
                .isExists();
    }

    private void deleteOldPropertiesIntegrityConfig() {
        // Runs a zstack-ctl shell command that unsets ENCRYPTPROPERTIES and ENCRYPT, before the
        // file is registered through the message path.
        ShellUtils.runAndReturn("/usr/bin/zstack-ctl unsetenv ENCRYPTPROPERTIES ENCRYPT");
    }

    @Override
    public void upgradeExtension() {
        // Nothing runs when data protection is off, so neither the environment settings nor the
        // file record are touched.
        if (!SecurityMachineHelper.isDataProtectEnable()) {
            return;
        }

        // Once the record exists, later upgrades skip both the shell command and the message, so
        // the file is not registered twice.
        if (isPropertiesFileIntegrityExists()) {
            return;
        }

        deleteOldPropertiesIntegrityConfig();
        AddIntegrityVerificationFileMsg fileMsg = new AddIntegrityVerificationFileMsg();
        fileMsg.setNodeType("managementNode");
        fileMsg.setNodeUuid(Platform.getManagementServerId());
        fileMsg.setHexType("sha256");
        fileMsg.setPath(PathUtil.findFileOnClassPath("zstack.properties", true).getPath());
        // Routes the message to the crypto service on this node.
        bus.makeServiceIdByManagementNodeId(fileMsg, "crypto", Platform.getManagementServerId());
        // The callback has no completion, so the upgrade never waits on the reply and a failure is
        // only logged at debug level.
        bus.send(fileMsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.debug(String.format("node[%s] %s upgradeExtension doIntegrityVerification fail, because: %s",
                            Platform.getManagementServerId(), getResourceType(), reply.getError().getDetails()));
                } else {
                    logger.debug(String.format("node[%s] %s upgradeExtension doIntegrityVerification successfully",
                            Platform.getManagementServerId(), getResourceType()));
                }
            }
        });
    }

    /**
     * One loop step: it builds the same message as upgradeExtension, but for the given node UUID,
     * with the path still resolved on this node.
     */
    private void addIntegrityVerificationForNode(String mnUuid, WhileCompletion whileCompletion) {
        AddIntegrityVerificationFileMsg fileMsg = new AddIntegrityVerificationFileMsg();
        fileMsg.setNodeType("managementNode");
        fileMsg.setNodeUuid(mnUuid);
        fileMsg.setHexType("sha256");
        fileMsg.setPath(PathUtil.findFileOnClassPath("zstack.properties", true).getPath());
        bus.makeServiceIdByManagementNodeId(fileMsg, "crypto", mnUuid);
        bus.send(fileMsg, new CloudBusCallBack(whileCompletion) {
            @Override
            public void run(MessageReply reply) {
                // the first failing node ends the whole loop
                if (!reply.isSuccess()) {
                    // Recording the error before allDone lets the done callback find it as the
                    // first cause and fail the completion.
                    whileCompletion.addError(reply.getError());
                    whileCompletion.allDone();
                    return;
                }

                // done moves the loop on to the next node.
                whileCompletion.done();
            }
        });
    }
}
