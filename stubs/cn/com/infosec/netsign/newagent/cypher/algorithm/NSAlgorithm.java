// Stand-in for the InfoSec NetSign SDK's algorithm descriptor type (only passed as null by the callers).
package cn.com.infosec.netsign.newagent.cypher.algorithm;

public class NSAlgorithm {
}
