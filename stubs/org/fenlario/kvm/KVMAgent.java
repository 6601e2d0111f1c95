// Stand-in for the KVM agent on a host: answers the agent paths the module calls with results derived from the command.
package org.fenlario.kvm;

import org.apache.commons.codec.digest.DigestUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.vo.ResourceVO_;
import org.springframework.beans.BeanWrapperImpl;

public class KVMAgent {
    public static <T> void httpCall(String path, String hostUuid, Object cmd, Class<T> rspClass, ReturnValueCompletion<T> completion) {
        if (hostUuid == null || !Q.New(HostVO.class).eq(ResourceVO_.uuid, hostUuid).isExists()) {
            completion.fail(Platform.operr("host[uuid:%s] is not found", hostUuid));
            return;
        }
        if (!path.endsWith("/getqcow2hash")) {
            completion.fail(Platform.operr("the agent on host[uuid:%s] has no path %s", hostUuid, path));
            return;
        }
        BeanWrapperImpl rsp = new BeanWrapperImpl(rspClass);
        String installPath = (String) new BeanWrapperImpl(cmd).getPropertyValue("installPath");
        rsp.setPropertyValue("hashValue", DigestUtils.sha256Hex(installPath));
        completion.success(rspClass.cast(rsp.getWrappedInstance()));
    }
}
