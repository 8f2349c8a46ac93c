<h1>Salda kont roku ${planKont.rok.numer}</h1>
<form action="${s}/raporty/salda">
	Konta od <input name="nrKontaOd" value="${param.nrKontaOd}"/> do <input name="nrKontaDo" value="${param.nrKontaDo}"/>
	<input type="submit" value="Pokaż"/> <button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form>
<table border="1">
	<tr><th>Numer</th><th>Nazwa</th><th>Wn</th><th>Ma</th></tr>
	<c:forEach items="${konta}" var="k">
		<tr><td>${k.numer}</td><td>${k.nazwa}</td><td>${k.saldoWnRekurencyjnie}</td><td>${k.saldoMaRekurencyjnie}</td></tr>
	</c:forEach>
</table>
