/*
 * Drives the plugin end to end through the stub Server. Each run call starts a fresh server, joins
 * Steve at 0 64 0 and Alex at 30 70 -5, feeds in the given console lines and returns all printed
 * output. Tests check that output by substring or by counting occurrences. Because a second run
 * reads the serverBank file left by the first, it acts as a restart, and the file is deleted after
 * each test.
 */
package cn.garsaria.lh;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LeesTeleportationTest
{
	private static final File DATA_FILE = new File("serverBank");

	private static String run(String... lines) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(LeesTeleportationTest.class.getClassLoader(), new PrintStream(out, true, StandardCharsets.UTF_8));
		server.run(new BufferedReader(new StringReader("join Steve 0 64 0\njoin Alex 30 70 -5\n" + String.join("\n", lines))));
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void assertHas(String out, String... parts)
	{
		for (String part : parts)
		{
			assertTrue(out.contains(part), part);
		}
	}

	@AfterEach
	void removeDataFile()
	{
		DATA_FILE.delete();
	}

	@Test
	void startsEmptySavesOnDisableAndStopsAtABadFile() throws Exception
	{
		assertFalse(DATA_FILE.exists());
		assertHas(run("Steve /bank"), "余额为 0 LHD");
		assertTrue(DATA_FILE.exists());
		// Empties the file, so the next start must fail with IllegalStateException.
		new PrintStream(DATA_FILE).close();
		assertThrows(IllegalStateException.class, () -> run());
	}

	@Test
	void loginNoticeIsSentOnce() throws Exception
	{
		assertEquals(1, run().split("\\[Steve] 插件已更新").length - 1);
	}

	@Test
	void helpShowsBothCosts() throws Exception
	{
		assertHas(run("Steve /ltp"), "每次传送花费 10 LHD，每次保存位置花费 100");
	}

	@Test
	void savedPlaceStaysWhereItWasSaved() throws Exception
	{
		// The 120 emeralds pay 100 for the save and 10 for each of the two hops, ending at 0, back
		// where home was saved.
		assertHas(run("give Steve 120", "Steve /ltp set home", "Steve /ltp 1 2 3", "Steve /ltp home", "where Steve"),
				"Steve at 0.0 64.0 0.0, emeralds: 0");
	}

	@Test
	void setIsRefusedForReservedWordsWrongUsageAndTooLittleMoney() throws Exception
	{
		assertHas(run("give Steve 99", "Steve /ltp set unset", "Steve /ltp set a b", "Steve /ltp set home", "Steve /ltp home",
				"where Steve"), "保留字，无法设置。\n[Steve] 目前的保留字为：\n[Steve] [ltp, set, unset]", "请输入\"/ltp\"",
				"余额不足。\n[Steve] LH公共交通：找不到", "emeralds: 99");
	}

	@Test
	void unsetRemovesASavedPlace() throws Exception
	{
		assertHas(run("give Steve 100", "Steve /ltp unset home", "Steve /ltp set home", "Steve /ltp unset home",
				"Steve /ltp unset home"), "找不到玩家或保存的位置。\n[Steve] LH公共交通：成功设置", "成功取消位置设置。\n[Steve] LH公共交通：找不到");
	}

	@Test
	void teleportsToAPlayerForTheFee() throws Exception
	{
		assertHas(run("give Steve 15", "Steve /ltp Alex", "where Steve"), "Steve at 30.0 70.0 -5.0, emeralds: 5");
	}

	@Test
	void savedPlaceWinsOverPlayerAndWrongTargetsAreRefused() throws Exception
	{
		// 140 − 100 − 10 − 10 = 20, so refusing Steve himself and an unknown name costs nothing,
		// and Alex, who has no money, stays put.
		assertHas(run("give Steve 140", "Steve /ltp set Alex", "Steve /ltp 1 2 3", "Steve /ltp Alex", "Steve /ltp Steve",
				"Steve /ltp Nobody", "where Steve", "Alex /ltp Steve", "where Alex"), "自己的意图。\n[Steve] LH公共交通：找不到",
				"Steve at 0.0 64.0 0.0, emeralds: 20", "余额不足。\nAlex at 30.0 70.0 -5.0");
	}

	@Test
	void teleportsToCoordinatesAndRefusesBadOnes() throws Exception
	{
		String out = run("give Steve 10", "Steve /ltp 1 x 3", "Steve /ltp NaN 2 3", "where Steve", "Steve /ltp 1 2 3", "where Steve");
		// Neither a non-number nor NaN moves Steve or charges him.
		assertEquals(2, out.split("座标输入错误").length - 1);
		assertHas(out, "Steve at 0.0 64.0 0.0, emeralds: 10", "Steve at 1.0 2.0 3.0, emeralds: 0");
	}

	@Test
	void balancePaysFirstThenEmeraldsAndNothingIsTakenWhenBothAreShort() throws Exception
	{
		// The balance of 15 pays the first hop. For the second, 5 + 4 emeralds is short, so
		// nothing is taken. One more emerald makes 5 + 5, and both reach 0.
		assertHas(run("give Steve 19", "Steve /bank deposit 15", "Steve /ltp 1 2 3", "Steve /ltp 4 5 6", "Steve /bank",
				"where Steve", "give Steve 1", "Steve /ltp 4 5 6", "Steve /bank", "where Steve"),
				"余额不足。\n[Steve] LH银行：你的余额为 5 LHD", "Steve at 1.0 2.0 3.0, emeralds: 4", "余额为 0 LHD",
				"Steve at 4.0 5.0 6.0, emeralds: 0");
	}

	@Test
	void bankDepositsShowsAndWithdraws() throws Exception
	{
		assertHas(run("give Steve 50", "Steve /bank deposit 30", "Steve /bank", "Steve /bank withdraw 5", "where Steve"),
				"余额为 30 LHD。\n[Steve] LH银行：\n/bank", "余额为 25 LHD", "emeralds: 25");
	}

	@Test
	void bankRefusesWhatIsNotThereAndKeepsWhatDoesNotFit() throws Exception
	{
		// 2304 = 36 × 64 fills every slot, so after the gift of 4 only 6 of the 10 withdrawn fit,
		// and 4 stay banked.
		String out = run("give Steve 2304", "Steve /bank deposit 2305", "Steve /bank withdraw 1", "Steve /bank withdraw x",
				"Steve /bank deposit 0", "Steve /bank take 5", "Steve /bank deposit 10", "give Steve 4", "Steve /bank withdraw 10",
				"Steve /bank", "where Steve");
		assertHas(out, "绿宝石不足。\n[Steve] LH银行：余额不足。", "余额为 4 LHD。\n[Steve] LH银行：你的余额为 4", "emeralds: 2304");
		// Usage shows for withdraw x, deposit 0, take 5 and the final /bank.
		assertEquals(4, out.split("/bank deposit <").length - 1);
	}

	@Test
	void balancesAndSavedPlacesSurviveARestart() throws Exception
	{
		// The 20 left after the save is deposited, then read back after the restart.
		run("give Steve 120", "Steve /ltp set home", "Steve /bank deposit 20");
		assertHas(run("Steve /bank", "Steve /ltp unset home"), "余额为 20 LHD", "成功取消位置设置");
	}
}
