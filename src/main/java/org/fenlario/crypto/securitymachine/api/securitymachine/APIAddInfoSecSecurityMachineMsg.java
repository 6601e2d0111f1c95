package org.fenlario.crypto.securitymachine.api.securitymachine;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.AddInfoSecSecurityMachineMessage;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.tag.TagResourceType;

/**
 * API消息类：用于添加 InfoSec 安全机
 * 该类继承自 APIAddSecurityMachineMsg，并实现了 AddInfoSecSecurityMachineMessage 接口。
 * 定义与 InfoSec 安全机相关的信息，包括密码和端口号等字段。
 */
@TagResourceType(SecurityMachineVO.class) // 注解：指定资源类型为 SecurityMachineVO
@RestRequest( // REST 请求配置
        path = "/security-machine/infoSec", // 请求路径
        method = HttpMethod.POST, // 请求方法为 POST
        parameterName = "params", // 参数名称为 "params"
        responseClass = APIAddSecurityMachineEvent.class // 请求响应类为 APIAddSecurityMachineEvent
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3) // 默认超时时间设置为 3 小时
public class APIAddInfoSecSecurityMachineMsg extends APIAddSecurityMachineMsg implements AddInfoSecSecurityMachineMessage {
    // 接口参数，用于确保字符串最大长度为 255，适用于密码
    @APIParam(maxLength = 255, password = true)
    @NoLogging // 注解，表示不记录日志
    private String password;

    // 接口参数，表示端口号的取值范围，必须在 1 到 65535 之间
    @APIParam(numberRange = {1, 65535})
    private int port;

    /**
     * 获取密码
     * @return 返回密码字段
     */
    @Override
    public String getPassword() {
        // Returns the password unmasked; keep the returned value out of log statements.
        return password;
    }

    /**
     * 设置密码
     * @param password 要设置的密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取端口号
     * @return 返回端口号字段
     */
    @Override
    public int getPort() {
        // Port is a primitive int, so an omitted value stays 0, which falls outside the declared 1
        // to 65535 range.
        return port;
    }

    /**
     * 设置端口号
     * @param port 要设置的端口号
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 示例方法，用于生成该类的实例
     * @return 返回生成的 APIAddInfoSecSecurityMachineMsg 实例
     */
    public static APIAddInfoSecSecurityMachineMsg __example__() {
        // Sample values must satisfy the field constraints: a password of at most 255 characters
        // and a port within 1 to 65535.
        APIAddInfoSecSecurityMachineMsg msg = new APIAddInfoSecSecurityMachineMsg();
        msg.setPassword("password"); // 设置密码
        msg.setPort(22); // 设置端口号
        msg.setResourceUuid(uuid()); // 设置资源 UUID
        msg.setZoneUuid(uuid()); // 设置区域 UUID
        msg.setSecretResourcePoolUuid(uuid()); // 设置秘密资源池 UUID
        msg.setName("InfoSecSecurityMachine"); // 设置安全机名称
        msg.setManagementIp("127.0.0.1"); // 设置管理 IP 地址
        msg.setModel("InfoSec"); // 设置安全机型号
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString()); // 设置资源池类型

        return msg; // 返回生成的消息对象
    }
}
