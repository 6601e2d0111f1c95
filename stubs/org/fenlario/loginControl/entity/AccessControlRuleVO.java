// Stand-in for the login-control module's access rule entity (the rule kept in an encrypted column).
package org.fenlario.loginControl.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class AccessControlRuleVO extends ResourceVO {
    @Column
    @EncryptColumn
    private String rule;

    public void setRule(String rule) {
        this.rule = rule;
    }
}
