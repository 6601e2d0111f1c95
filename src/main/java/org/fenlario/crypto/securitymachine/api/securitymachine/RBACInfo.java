/*
 * Declares the access rule for security machines under the permission name
 * crypto-security-machine. permissions() builds it so that every action on SecurityMachineVO
 * resources is reserved for admins. It also sets the zsvAdvancedAvailable flag and files the rule
 * under the crypto-compliance product name.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.fenlario.header.identity.rbac.RBACDescription;
import org.fenlario.header.securitymachine.SecurityMachineVO;

/**
 * RBACInfo 类实现了 RBACDescription 接口，
 * 用于定义与安全机器相关的权限信息。
 *
 * 此类指定了允许执行的操作和相关资源类型。
 */
public class RBACInfo implements RBACDescription {

    /**
     * 返回权限名称。
     *
     * @return 权限名称，用于标识此安全机器权限。
     */
    @Override
    public String permissionName() {
        return "crypto-security-machine"; // 权限名称
    }

    /**
     * 定义权限设置。
     *
     * 此方法构建权限对象，指定权限的目标资源类型、
     * 产品名称和高级可用性等信息。
     */
    @Override
    public void permissions() {
        // 构建权限，指定管理员仅可用、目标资源类型、
        // ZSV高级功能可用性以及产品名称。
        permissionBuilder()
                .adminOnlyForAll()
                .targetResources(SecurityMachineVO.class)
                .zsvAdvancedAvailable()
                .productName("crypto-compliance")
                .build();
    }
}
