<h1>Autotytuł</h1>
<form:form modelAttribute="autotytul" action="${s}/autotytuly/${empty autotytul.id ? 'dodawanie' : 'edycja'}">
	<form:hidden path="id"/>
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Wzorzec konta Wn</td><td><form:input path="wzorzecKontaWn"/> <form:errors path="wzorzecKontaWn"/></td></tr>
		<tr><td>Wzorzec konta Ma</td><td><form:input path="wzorzecKontaMa"/> <form:errors path="wzorzecKontaMa"/></td></tr>
		<tr><td>Szablon ($kontoWn, $kontoMa)</td><td><form:input path="szablon" size="60"/> <form:errors path="szablon"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/autotytuly/lista">Autotytuły</a></p>
