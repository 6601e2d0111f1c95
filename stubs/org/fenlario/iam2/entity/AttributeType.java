// Stand-in for the IAM2 module's attribute kinds.
package org.fenlario.iam2.entity;

public enum AttributeType {
    Customized
}
