// Stand-in for the InfoSec NetSign SDK's connection manager type: only the type the agents are built from.
package cn.com.infosec.netsign.agent.newcommunitor;

public class CommunicatorManager {
}
