/*
 * Build step (process-classes): does at build time what ARouter's Gradle plugins did.
 * 1. arouter-auto-register: LogisticsCenter.loadRouterMap() gets a register("...") call for every
 *    generated ARouter$$Root$$*, ARouter$$Providers$$* and ARouter$$Interceptors$$* class found in
 *    the classes folder, so ARouter.init needs no dex scan.
 * 2. Jetifier: ARouter's references to the support library are mapped to their androidx classes.
 * Usage: java -cp asm.jar:asm-commons.jar ArouterRegister.java target/classes
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class ArouterRegister {
    static final Map<String, String> SUPPORT_TO_ANDROIDX = Map.of(
            "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
            "android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat",
            "android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat",
            "android/support/annotation/NonNull", "androidx/annotation/NonNull",
            "android/support/annotation/Nullable", "androidx/annotation/Nullable",
            "android/support/annotation/RequiresApi", "androidx/annotation/RequiresApi");

    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[0]);
        Path arouter = classes.resolve("com/alibaba/android/arouter");
        List<String> routes;
        try (Stream<Path> s = Files.list(arouter.resolve("routes"))) {
            routes = s.map(p -> p.getFileName().toString())
                    .filter(n -> n.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class"))
                    .map(n -> "com.alibaba.android.arouter.routes." + n.substring(0, n.length() - 6))
                    .sorted().collect(Collectors.toList());
        }
        List<Path> all;
        try (Stream<Path> s = Files.walk(arouter)) {
            all = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        Remapper remapper = new SimpleRemapper(SUPPORT_TO_ANDROIDX);
        for (Path file : all) {
            boolean center = file.endsWith("core/LogisticsCenter.class");
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            ClassWriter writer = new ClassWriter(0);
            ClassVisitor next = center ? new RegisterVisitor(writer, routes) : writer;
            reader.accept(new ClassRemapper(next, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
        System.out.println("ARouter: registered " + routes);
    }

    static class RegisterVisitor extends ClassVisitor {
        final List<String> routes;

        RegisterVisitor(ClassVisitor cv, List<String> routes) {
            super(Opcodes.ASM9, cv);
            this.routes = routes;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
            MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
            if (!name.equals("loadRouterMap")) return mv;
            return new MethodVisitor(Opcodes.ASM9, mv) {
                @Override
                public void visitInsn(int opcode) {
                    if (opcode == Opcodes.RETURN) {
                        for (String route : routes) {
                            super.visitLdcInsn(route);
                            super.visitMethodInsn(Opcodes.INVOKESTATIC,
                                    "com/alibaba/android/arouter/core/LogisticsCenter", "register",
                                    "(Ljava/lang/String;)V", false);
                        }
                    }
                    super.visitInsn(opcode);
                }

                @Override
                public void visitMaxs(int maxStack, int maxLocals) {
                    super.visitMaxs(Math.max(maxStack, 1), maxLocals);
                }
            };
        }
    }
}
