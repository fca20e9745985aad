package apv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;

/** Runs Virus in Robocode's own engine; the robots folder (ROBOTPATH) is set by the build. */
public class VirusBattleTest {

    private BattleResults virus;

    @Test
    public void virusDealsBulletDamageAndWinsRoundsAgainstASampleRobot() {
        RobocodeEngine engine = new RobocodeEngine(new File("target"));
        try {
            engine.addBattleListener(new BattleAdaptor() {
                public void onBattleCompleted(BattleCompletedEvent e) {
                    for (BattleResults r : e.getSortedResults()) {
                        if (r.getTeamLeaderName().startsWith("apv.test.Virus")) {
                            virus = r;
                        }
                    }
                }
            });
            RobotSpecification[] robots = engine.getLocalRepository("apv.test.Virus*,sample.SpinBot");
            assertEquals(2, robots.length);
            engine.runBattle(new BattleSpecification(5, new BattlefieldSpecification(800, 600), robots), true);
        } finally {
            engine.close();
        }
        assertNotNull(virus);
        assertTrue(virus.getBulletDamage() > 0);
        assertTrue(virus.getFirsts() > 0);
    }
}
