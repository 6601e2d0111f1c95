package org.fenlario.crypto.securitymachine.mockclient;

import java.security.cert.X509Certificate;

import org.fenlario.crypto.securitymachine.thirdparty.infoSec.InfoSecClient;
import org.fenlario.header.errorcode.ErrorableValue;

/**
 * MockInfoSecClient 类继承自 InfoSecClient，
 * 用于模拟数字签名客户端操作。
 *
 * 此类的主要功能是提供与InfoSec PBC代理的交互，
 * 并使用模拟代理生成证书。
 */
public class MockInfoSecClient extends InfoSecClient {
    /**
     * 构造函数，初始化模拟代理并设置相关基础代理。
     */
    public MockInfoSecClient() {
        // 设置模拟的PBC代理
        setAgent(new MockPBCAgent2G());
        // 设置基础NetSign代理
        setAgentBasic(new MockNetSignAgentBasic(getAgent()));
    }

    /**
     * 连接到特定代理。
     *
     * @param agentUuid 代理的唯一标识符。
     * @return 返回是否成功连接的结果。
     */
    @Override
    public ErrorableValue<Boolean> connect(String agentUuid) {
        // 获取原始的连接结果
        ErrorableValue<Boolean> response = super.connect(agentUuid);
        // 重新设置基础代理
        setAgentBasic(new MockNetSignAgentBasic(getAgent()));
        // 返回连接结果
        return response;
    }

    /**
     * 通过指定的IP地址、端口和密码连接到代理。
     *
     * @param ip        客户端IP地址。
     * @param port      端口号。
     * @param password  登录密码。
     * @return 返回是否成功连接的结果。
     */
    @Override
    public ErrorableValue<Boolean> connect(String ip, int port, String password) {
        // 获取原始的连接结果
        ErrorableValue<Boolean> response = super.connect(ip, port, password);
        // 重新设置基础代理
        setAgentBasic(new MockNetSignAgentBasic(getAgent()));
        // 返回连接结果
        return response;
    }

    /**
     * 生成基于字节数组的证书。
     *
     * @param csr 证书的字节数据。
     * @return 返回生成的证书或错误信息。
     */
    @Override
    public ErrorableValue<X509Certificate> genericCertificate(byte[] csr) {
        // 使用新的模拟PBC2G代理生成证书
        return new MockPBCAgent2G().genericCertificate(csr);
    }
}
