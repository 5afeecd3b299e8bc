/*
 * Part of the CCocd stand-in: the simulated target behind the telnet commands. It keeps its own
 * memory (little-endian), core registers, DCRs, TLB entries, a direct-mapped data cache filled by
 * memory accesses and the selected core, and answers every command from that state.
 */
package ccocd;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every command from in-memory maps, so nothing reaches hardware; halt and reset keep no
 * run state, poll always reports a halted core, and only memory accesses fill the data cache.
 */
public class Target {

	private static final int CACHE_SETS = 128;

	private static final int LINE = 32;

	private final String chipName;

	private final Map<Long, Byte> memory = new HashMap<Long, Byte>();

	private final Map<String, Long> registers = new HashMap<String, Long>();

	private final Map<Long, Long> dcrs = new HashMap<Long, Long>();

	/** TLB entry index -> field name -> value, fields in the order written. */
	private final Map<Integer, Map<String, String>> tlb = new TreeMap<Integer, Map<String, String>>();

	/** Cache set -> address of the line it holds. */
	private final Map<Integer, Long> cache = new TreeMap<Integer, Long>();

	private int core;

	/** The chip is read from "set _CHIPNAME name" in the configuration; C0 without one. */
	public Target(Path configuration) throws IOException {
		String chip = "c0";
		if (configuration != null) {
			Matcher m = Pattern.compile("(?m)^\\s*set\\s+_CHIPNAME\\s+(\\S+)").matcher(Files.readString(configuration));
			if (m.find()) {
				chip = m.group(1);
			}
		}
		chipName = chip;
	}

	public String getChipName() {
		return chipName;
	}

	/** Runs one command line and returns its output, without echo or prompt. */
	public synchronized String execute(String line) {
		List<String> args = split(line);
		String command = args.remove(0);
		try {
			switch (command) {
			case "help":
				return "cache <inst|data> <set> <count> [all]\ncoresel core<n>\ndcr read|write <width> <addr> [value]\n"
						+ "dump_image <file> <addr> <size>\neflash <file> <code addr> <flash addr> <buffer addr> <page size> [param addr]\n"
						+ "halt\nhelp\nload_image <file> [addr] [type]\nmdb|mdh|mdw <addr> [count]\nmmu tlbwe|tlbre|tlbsx|tlbclr|tlbsync ...\n"
						+ "mwb|mwh|mww <addr> <value> [count]\npoll\nreset [halt]\nscript <file>\nsreg read|write <reg> [value]\nverify_image <file> <addr> [type]";
			case "poll":
				return "background polling: on\nTAP: " + chipName + ".cpu (enabled)\ntarget state: halted, core " + core;
			case "mdw":
				return display(number(args.get(0)), 4, args.size() > 1 ? (int) number(args.get(1)) : 1);
			case "mdh":
				return display(number(args.get(0)), 2, args.size() > 1 ? (int) number(args.get(1)) : 1);
			case "mdb":
				return display(number(args.get(0)), 1, args.size() > 1 ? (int) number(args.get(1)) : 1);
			case "mww":
				return modify(args, 4);
			case "mwh":
				return modify(args, 2);
			case "mwb":
				return modify(args, 1);
			case "sreg":
				return register(args);
			case "dcr":
				return dcr(args);
			case "mmu":
				return mmu(args);
			case "cache":
				return cache(args);
			case "halt":
				return "target halted";
			case "reset":
				// Memory, registers, DCRs, TLB and cache all survive a reset here, since no core
				// is restarted.
				return args.contains("halt") ? "target reset, halted" : "target reset, running";
			case "coresel":
				core = Integer.parseInt(args.get(0).replace("core", ""));
				return "core " + core + " selected";
			case "script":
				return script(args.get(0));
			case "load_image":
				// The type argument is never read, so every file is stored byte for byte, whatever
				// its format.
				return loadImage(Files.readAllBytes(Paths.get(args.get(0))), args.size() > 1 ? number(args.get(1)) : 0);
			case "verify_image":
				// As with load_image, any type argument is ignored and the check is a plain byte
				// comparison.
				return verifyImage(Files.readAllBytes(Paths.get(args.get(0))), number(args.get(1)));
			case "dump_image":
				return dumpImage(Paths.get(args.get(0)), number(args.get(1)), (int) number(args.get(2)));
			case "eflash":
				return eflash(args);
			default:
				return "invalid command name \"" + command + "\"";
			}
		} catch (IOException e) {
			return "couldn't open " + e.getMessage();
		} catch (RuntimeException e) {
			return "invalid arguments for \"" + command + "\"";
		}
	}

	/** Words split on blanks; "..." and {...} keep their blanks. */
	static List<String> split(String line) {
		List<String> args = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|\\{([^}]*)\\}|(\\S+)").matcher(line);
		while (m.find()) {
			args.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		}
		return args;
	}

	static long number(String text) {
		String t = text.toLowerCase();
		return t.startsWith("0x") ? Long.parseUnsignedLong(t.substring(2), 16) : Long.parseLong(t);
	}

	private long read(long address, int size) {
		touch(address);
		long value = 0;
		for (int i = size - 1; i >= 0; i--) {
			value = (value << 8) | (memory.getOrDefault(address + i, (byte) 0) & 0xff);
		}
		return value;
	}

	private void write(long address, int size, long value) {
		touch(address);
		for (int i = 0; i < size; i++) {
			memory.put(address + i, (byte) (value >> (8 * i)));
		}
	}

	/** A memory access loads its line into the data cache. */
	private void touch(long address) {
		cache.put((int) ((address / LINE) % CACHE_SETS), address / LINE * LINE);
	}

	private String display(long address, int size, int count) {
		StringBuilder out = new StringBuilder();
		int perLine = 32 / size;
		for (int i = 0; i < count; i++) {
			long at = address + (long) i * size;
			if (i % perLine == 0) {
				out.append(i == 0 ? "" : "\n").append(String.format("0x%08x:", at));
			}
			out.append(String.format(" %0" + (2 * size) + "x", read(at, size)));
		}
		return out.toString();
	}

	private String modify(List<String> args, int size) {
		long address = number(args.get(0));
		long value = number(args.get(1));
		int count = args.size() > 2 ? (int) number(args.get(2)) : 1;
		for (int i = 0; i < count; i++) {
			write(address + (long) i * size, size, value);
		}
		return "";
	}

	private String register(List<String> args) {
		String name = args.get(1).toLowerCase();
		if (args.get(0).equals("write")) {
			registers.put(name, number(args.get(2)) & 0xffffffffL);
		}
		return String.format("0x%08x", registers.getOrDefault(name, 0L));
	}

	/** dcr read|write width address [value]; width 8, 16 or 32 (0 means the full word). */
	private String dcr(List<String> args) {
		int width = (int) number(args.get(1));
		long mask = width == 0 || width >= 32 ? 0xffffffffL : (1L << width) - 1;
		long address = number(args.get(2));
		if (args.get(0).equals("write")) {
			dcrs.put(address, number(args.get(3)) & mask);
		}
		return String.format("DCR 0x%x %s: 0x%08x", address, args.get(0), dcrs.getOrDefault(address, 0L) & mask);
	}

	private String mmu(List<String> args) {
		switch (args.get(0)) {
		case "tlbwe": {
			Map<String, String> entry = tlb.computeIfAbsent((int) number(args.get(1)), i -> new LinkedHashMap<String, String>());
			for (String field : args.subList(3, args.size())) {
				String[] nameValue = field.split(":", 2);
				entry.put(nameValue[0], nameValue[1]);
			}
			return "TLB " + args.get(1) + " " + args.get(2) + " written";
		}
		case "tlbre": {
			StringBuilder out = new StringBuilder();
			for (Map.Entry<Integer, Map<String, String>> e : tlb.entrySet()) {
				if (args.get(1).equals("all") || e.getKey() == number(args.get(1))) {
					out.append(out.length() == 0 ? "" : "\n").append(entry(e.getKey()));
				}
			}
			return out.length() == 0 ? "TLB entry " + args.get(1) + " is empty" : out.toString();
		}
		case "tlbsx": {
			long ea = number(args.get(1));
			long tid = field(args.get(2).replace("TID:", ""));
			long sts = field(args.get(3).replace("STS:", ""));
			for (Map.Entry<Integer, Map<String, String>> e : tlb.entrySet()) {
				Map<String, String> f = e.getValue();
				// EPN is the page number in 4 KB pages; SIZE gives a page of 4^SIZE KB.
				long pageMask = -(1024L << (2 * field(f.getOrDefault("SIZE", ""))));
				if (f.containsKey("EPN") && (ea & pageMask) == ((field(f.get("EPN")) << 12) & pageMask)
						&& field(f.getOrDefault("TID", "")) == tid && field(f.getOrDefault("TS", "")) == sts) {
					return "TLB hit: " + entry(e.getKey());
				}
			}
			return "TLB miss: " + args.get(1);
		}
		case "tlbclr":
			tlb.clear();
			return "TLB invalidated";
		case "tlbsync":
			// Nothing changes here; the reply is fixed.
			return "TLB synchronized";
		default:
			return "invalid mmu command \"" + args.get(0) + "\"";
		}
	}

	/** A TLB field as the dialogs send it: hex digits, with or without 0x; empty counts as 0. */
	private static long field(String text) {
		String t = text.toLowerCase().replaceFirst("^0x", "");
		return t.isEmpty() ? 0 : Long.parseLong(t, 16);
	}

	private String entry(int index) {
		StringBuilder out = new StringBuilder("TLB[" + index + "]");
		tlb.get(index).forEach((name, value) -> out.append(' ').append(name).append(':').append(value));
		return out.toString();
	}

	/** cache inst|data set count [all]: the lines the sets hold; "all" adds their data. */
	private String cache(List<String> args) {
		int set = (int) number(args.get(1));
		int count = (int) number(args.get(2));
		boolean all = args.size() > 3 && args.get(3).equals("all");
		StringBuilder out = new StringBuilder();
		for (int s = set; s < set + count; s++) {
			// Instruction-cache sets are never filled, so inst always reads invalid.
			Long line = args.get(0).equals("data") ? cache.get(s) : null;
			out.append(out.length() == 0 ? "" : "\n").append(args.get(0)).append(" set ").append(s).append(": ");
			if (line == null) {
				out.append("invalid");
			} else {
				out.append(String.format("valid tag 0x%08x", line));
				if (all) {
					out.append(" data").append(display(line, 4, LINE / 4).replaceAll("0x[0-9a-f]{8}:", ""));
				}
			}
		}
		return out.toString();
	}

	private String script(String file) throws IOException {
		StringBuilder out = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get(file))) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				String result = execute(line);
				if (!result.isEmpty()) {
					out.append(out.length() == 0 ? "" : "\n").append(result);
				}
			}
		}
		return out.toString();
	}

	private String loadImage(byte[] data, long address) {
		for (int i = 0; i < data.length; i++) {
			memory.put(address + i, data[i]);
		}
		return data.length + " bytes written at address " + String.format("0x%08x", address);
	}

	private String verifyImage(byte[] data, long address) {
		for (int i = 0; i < data.length; i++) {
			if (memory.getOrDefault(address + i, (byte) 0) != data[i]) {
				return String.format("verify failed at address 0x%08x", address + i);
			}
		}
		return "verified " + data.length + " bytes";
	}

	private String dumpImage(Path file, long address, int size) throws IOException {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = memory.getOrDefault(address + i, (byte) 0);
		}
		Files.write(file, data);
		return "dumped " + size + " bytes";
	}

	/** eflash data code-addr flash-addr buffer-addr page-size [param-addr]: programs the file. */
	private String eflash(List<String> args) throws IOException {
		// Only the file, the flash address and the page size are used, the page size just for the
		// page count in the reply; the code, buffer and parameter addresses are ignored and the
		// data goes straight into memory.
		byte[] data = Files.readAllBytes(Paths.get(args.get(0)));
		long flash = number(args.get(2));
		int page = (int) number(args.get(4));
		loadImage(data, flash);
		return String.format("eflash: %d bytes programmed at 0x%08x in %d pages", data.length, flash, (data.length + page - 1) / page);
	}
}
